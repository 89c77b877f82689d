package com.tm.support.mic.tmsupmicsdk.translate

import android.content.Context
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.decodeMessage.EmojiTable
import com.tm.support.mic.tmsupmicsdk.bean.response.TextBeanResult
import json.JsonUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object TranslateManager {
    fun sendWithTranslation(
        context: Context,
        msg: String,
        customLanguage: String?,
        info: MessageInfo,
        personId: String,
        needStore: Boolean,
        callback: TranslateStatusCallback? = null,
    ) {
        // Any language other than null or "-1" returns at once, and no callback is ever invoked
        // for that call.
        if (null != customLanguage && customLanguage != "-1") {
            return
        }
        TranslateScope.executor.execute {
            runBlocking<Unit> {
                try {
                    withContext(Dispatchers.Main) {
                        // The message fields are reset on Main before updatePersonMsg runs, so the
                        // stored row takes the reset values.
                        storeOriginalMessage(info)
                    }
                    removeCachedResultsByMsgId(msg)
                    if (needStore) {
                        withContext(Dispatchers.IO) {
                            try {
                                val messageService =
                                    DBHelper.getDefault()
                                        ?.personMessagService
                                val findMessage = messageService?.findMessage(personId, msg)
                                // Only an existing row for this personId and msg is updated, and
                                // nothing is inserted.
                                if (null != findMessage) {
                                    MTDtManager
                                        .getDefault()
                                        .updatePersonMsg(info)
                                }
                            } catch (e: Exception) {
                                // A storage failure is only printed, so onSuccess is still
                                // delivered below.
                                e.printStackTrace()
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(info)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        callback?.onError(info, e.message)
                    }
                }
            }
        }
    }

    fun transFormBatch(
        context: Context,
        list: List<MessageInfo>,
        callback: TranslateBatchCallback? = null,
    ) {
        TranslateScope.executor.execute {
            runBlocking {
                transFormBatchSuspend(context, list, callback)
            }
        }
    }

    private suspend fun transFormBatchSuspend(
        context: Context,
        list: List<MessageInfo>,
        callback: TranslateBatchCallback?,
    ) {
        val allSize = list.size
        var completeSize = 0
        // Progress 0 of total is reported before any work, so an empty list still produces one
        // onProgress(0, 0) call.
        callbackNotifySuspend(callback, completeSize, allSize)
        // The device language is read once per batch and may be null, in which case translate
        // resolves the target.
        val reliableDeviceLanguage =
            ReliableDeviceLanguageManager.get()
                ?.language()
        for (msg in list) {
            try {
                val translateResult =
                    translate(
                        context,
                        reliableDeviceLanguage,
                        msg.message,
                        askSafe = false,
                    )
                // The server status is set first (0 when absent) and then replaced by
                // TranslateFinish below, so a successful message always ends as TranslateFinish.
                msg.set_localLocalTranslate(translateResult.messageStatus ?: 0)
                msg.set_localLocalTransId(translateResult.messageId)
                msg._localLocalTransMsg = translateResult.transMsg
                msg._localLocalTransLanguage = translateResult.targerLanguage
                msg.set_localLocalTranslate(MessageInfo.TranslateFinish)
            } catch (e: Exception) {
                e.printStackTrace()
                msg.set_localLocalTranslate(MessageInfo.TranslateFail)
            }
            completeSize++
            callbackNotifySuspend(callback, completeSize, allSize)
        }
        // The whole list is handed over once, failed messages included, after every item has been
        // tried.
        val tpm = TransFormPersonMessage(context, TM_TRANSFORM_RECOVERY_TYPE, list)
        TranslatePersonMessageManager.put(tpm)
    }

    private suspend fun callbackNotifySuspend(
        callback: TranslateBatchCallback?,
        complete: Int,
        total: Int,
    ) {
        withContext<Unit>(Dispatchers.Main) {
            callback?.onProgress(complete, total)
        }
    }

    fun removeCachedResultsByMsgId(msg: String) {
        val translatedService = DBHelper.getDefault()?.translatedService
        if (null != translatedService) {
            try {
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun storeOriginalMessage(info: MessageInfo) {
        info.set_localLocalTrans(true)
        info.is_localTmSource = true
        info.translateStatus = MessageInfo.TransLateError
        info.transMsg = ""
        info.messageTM = ""
    }

    @Throws(Exception::class)
    fun translate(
        context: Context,
        language: String?,
        msg: String,
        askSafe: Boolean,
        key: String? = null,
    ): TranslateResult =
        runBlocking {
            val finalLanguage = resolveTargetLanguageFor(context, language)
            val notToken = getAccountToken()
            // Newlines are removed but spaces are kept, so "a\nb" becomes "ab".
            val trim = msg.replace("\n", "")
            // checkSensitive is sent as the inverse of askSafe, so askSafe = false sends "true".
            val isContent = !askSafe
            val content = isContent.toString()
            val msgInfo = EmojiTable.encode(trim)
            if (msgInfo.isEmpty()) {
                // Input that encodes to empty fails with an empty message, and that empty text is
                // what onError receives.
                throw Exception("")
            } else {
                val build =
                    FormBody
                        .Builder()
                        .add("content", msgInfo)
                        .add("targetLanguage", finalLanguage)
                        .add("token", notToken)
                        .add("svrMsgId", key ?: "")
                        .add("checkSensitive", content)
                        .build()
                val post =
                    Request
                        .Builder()
                        .url("https://webim.trademessenger.com/fosp/translate")
                        .post(build)
                        .build()
                // Bridges OkHttp's asynchronous callback into the coroutine.
                val response =
                    suspendCoroutine<Response> { cont ->
                        val httpClient = getHttpClientFor()
                        val newCall = httpClient.newCall(post)
                        newCall.enqueue(
                            object : Callback {
                                override fun onFailure(
                                    call: Call,
                                    e: IOException,
                                ) {
                                    cont.resumeWithException(e)
                                }

                                override fun onResponse(
                                    call: Call,
                                    response: Response,
                                ) {
                                    cont.resume(response)
                                }
                            },
                        )
                    }
                // A null parse result is turned into an exception, so this function never returns
                // null.
                parseResponseFor(response, msgInfo, askSafe) ?: throw Exception("")
            }
        }

    @Throws(Exception::class)
    fun detectLanguage(text: String): String? =
        runBlocking<String?> {
            // This check before getAccountToken skips the token lookup for blank input.
            if (text.isBlank()) return@runBlocking null
            val notToken = getAccountToken()
            val trim = text.replace("\n", "").trim()
            // The second check catches text that is blank only after newline removal and trimming,
            // such as "\n \n".
            if (trim.isBlank()) return@runBlocking null
            try {
                val build =
                    FormBody
                        .Builder()
                        .add("token", notToken)
                        .add("content", trim)
                        .build()
                val post =
                    Request
                        .Builder()
                        .url("https://webim.trademessenger.com/fosp/translate/lan_detect")
                        .post(build)
                        .build()
                // Bridges OkHttp's asynchronous callback into the coroutine.
                val response =
                    suspendCoroutine<Response> { cont ->
                        val httpClient = getHttpClientFor()
                        val newCall = httpClient.newCall(post)
                        newCall.enqueue(
                            object : Callback {
                                override fun onFailure(
                                    call: Call,
                                    e: IOException,
                                ) {
                                    cont.resumeWithException(e)
                                }

                                override fun onResponse(
                                    call: Call,
                                    response: Response,
                                ) {
                                    cont.resume(response)
                                }
                            },
                        )
                    }
                // The body is read before the status check, and any non-200 code gives null.
                val stringInfo = response.body?.string() ?: return@runBlocking null
                val code = response.code
                if (code != 200) return@runBlocking null
                val beanResult = JsonUtils.fromJson(stringInfo, TextBeanResult::class.java)
                if (beanResult.code != 0) return@runBlocking null
                val source = beanResult.data?.sourceLanguage
                if (source.isNullOrBlank()) null else source
            } catch (e: Exception) {
                null
            }
        }
}
