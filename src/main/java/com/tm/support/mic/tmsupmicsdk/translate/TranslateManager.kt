/*
 * Sends text to a remote translation service and a language-detection service, caches translations
 * in memory by message id plus target language, and writes the results back into MessageInfo
 * objects as translated text plus flags in the message's custom metadata. A single-message request
 * first checks the in-flight key set and then the cache. Otherwise it launches a coroutine on the
 * shared IO scope that calls translateInternal, clears the in-flight mark, applies the result and
 * reports on the main thread. Batch translation runs on TranslateScope's executor and calls the
 * blocking form-post translate function once per message. The query helpers re-parse msgMeta on
 * every call and compare the stored send language with the receive target from TranslateSettings
 * to decide whether a shown translation is stale.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import android.content.Context

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.SpHelper
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper
import com.zennoza.library_room.bean.TextBeanResult
import com.zennoza.library_room.bean.TransTextResult
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback
import http.TMHttpManager
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils

import app.config2.CommonConfig2
import commonutil.StringUtils2
import json.JsonUtils

import greendao.gen.Account
import greendao.gen.AutoTranslateInfo

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import java.io.IOException

/**
 * 翻译管理器：负责翻译与语言识别请求、结果缓存，以及把译文和翻译元数据写回消息。
 */
object TranslateManager {

    private const val TAG = "TranslateManager"

    /**
     * Preference key stored per user, in the SpHelper file named by
     * LanguageUtils.getSpFileNameTagWithUserId(). isShowOriginalEnabled reads it and
     * setShowOriginalEnabled writes it.
     */
    private const val SHOW_ORIGINAL_KEY = "show_original_supplier_send"

    // Test mode sends both calls to the test host (CommonConfig2), as the captcha and applet calls do.
    private val TRANSLATE_HOST get() = CommonConfig2.getTestModeHostUrl()?.takeIf { CommonConfig2.isTestMode() } ?: "https://im.service.example/"
    /**
     * Computed getters, so the host is read again on every request and a change of test mode
     * applies to the next call. The host must end with a slash, because the path is appended
     * directly.
     */
    private val TRANSLATE_URL get() = TRANSLATE_HOST + "api/translate"
    private val LAN_DETECT_URL get() = TRANSLATE_HOST + "api/translate/lan_detect"

    /**
     * sourceLanguage is "" when the service reports a blank source language, because
     * parseTranslateResponse maps blank to "".
     */
    data class TranslateResult(
        val translatedText: String,
        val sourceLanguage: String
    )

    /**
     * Cached value in resultCache; targetLanguage repeats the language suffix of its key.
     */
    data class TranslationCache(
        val translatedText: String,
        val targetLanguage: String
    )

    /**
     * Built by getCacheStats from the sizes of resultCache and translatingKeys. The two sizes are
     * read one after the other, not as one atomic snapshot.
     */
    data class CacheStats(
        val totalCount: Int,
        val translatingCount: Int
    )

    /**
     * Used by translateText, which calls both methods on the main thread; onError always receives
     * "".
     */
    interface TranslateCallback {
        fun onSuccess(translatedText: String, sourceLan: String)
        fun onError(errorMsg: String)
    }

    /**
     * onError has an empty default body, so implementers may leave it out. refreshTranslation and
     * sendWithTranslation report through this interface.
     */
    interface TranslateStatusCallback{
        fun onSuccess(messageInfo: MessageInfo)
        fun onError(messageInfo: MessageInfo?, reason: String?) {}
    }

    /**
     * transFormBatchSuspend reports only through onProgress; the per-message methods are not
     * called by the batch code in this object.
     */
    interface TranslateBatchCallback {
        fun onProgress(successCount: Int, failedCount: Int)
        fun onSuccess(svrMsgId: String, messageInfo: MessageInfo)
        fun onFailure(svrMsgId: String, messageInfo: MessageInfo)
    }

    /**
     * Keys have the form "<svrMsgId>_<targetLanguage>", for example "m1_zh". There is no size
     * limit; entries leave only through clearCaches and the remove methods.
     */
    private val resultCache = ConcurrentHashMap<String, TranslationCache>()

    /**
     * Uses the same key format as resultCache. A key is present only while its request is in
     * flight, and its value is always true. translateMessage uses it to drop duplicate requests.
     */
    private val translatingKeys = ConcurrentHashMap<String, Boolean>()

    /**
     * SupervisorJob keeps one failed child from cancelling the others. Launches default to the IO
     * dispatcher, and this object never cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Running coroutines are not cancelled. A request still in flight adds its result to
     * resultCache when it finishes, through translateInternal.
     */
    fun clearCaches() {
        resultCache.clear()
        translatingKeys.clear()
    }

    private fun buildCacheKey(msgId: String, targetLanguage: String): String {
        // Builds the key from the message id and the language, for example "m1" and "zh" give
        // "m1_zh". removeCachedResultsByMsgId depends on this "<id>_" prefix.
        return "${msgId}_$targetLanguage"
    }

    private fun addToCache(msgId: String?, translatedText: String?, targetLanguage: String?) {
        // Blank parts are not cached. translateText (null id) and the fallback in translateAndSave
        // ("" id) therefore never add to the cache.
        if (msgId.isNullOrBlank() || translatedText.isNullOrBlank() || targetLanguage.isNullOrBlank()) return
        resultCache[buildCacheKey(msgId, targetLanguage)] = TranslationCache(translatedText, targetLanguage)
    }

    private fun getToken(): String {
        // Returns "" when there is no current account or no stored token; the header is sent even
        // then.
        val currentAccount: Account? = MTCoreData.getDefault().currentAccount
        return currentAccount?.lastToken ?: ""
    }

    /** 所有已处理数量达到总数时，在主线程回调批量翻译进度。 */
    private fun notifyBatchProgress(
        totalCount: Int,
        successCount: Int,
        failedCount: Int,
        callback: TranslateBatchCallback
    ) {
        if (successCount + failedCount >= totalCount) {
            scope.launch(Dispatchers.Main) { callback.onProgress(successCount, failedCount) }
        }
    }

    /** 清空消息的译文并把翻译元数据重置为隐藏译文状态。 */
    private fun resetTranslationMeta(msgBean: MessageInfo) {
        // Returns without any change, including to translatedMsg, when msgMeta cannot be converted
        // or has no customMeta.
        val meta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java) ?: return
        val customMeta = meta.customMeta ?: return
        customMeta.sendTranslatedLan = ""
        customMeta.translatedOpen = false
        customMeta.autoTranslated = false
        customMeta.hideTranslate = true
        // Writes the converted meta object back so that msgBean holds the changed flags.
        msgBean.msgMeta = meta
        msgBean.translatedMsg = ""
    }

    /**
     * For a received TEXT message, clears the translated text when receive auto-translate is on
     * and the stored send language differs from the current target. For example, sendTranslatedLan
     * "en" with target "fr" clears it. The metadata flags stay as they are.
     */
    fun clearStaleTranslation(context: Context, messageInfo: MessageInfo?) {
        val msg = messageInfo ?: return
        val meta = JsonUtils.convert(msg.msgMeta, MessageMeta::class.java)
        val sendTranslatedLanguage = meta?.customMeta?.sendTranslatedLan
        val settings = TranslateSettings
        val targetLanguage = settings.getReceiveTargetLanguage(context)
        // A null translatedMsg leaves nothing to clear, so the method returns here.
        val translatedMsg = msg.translatedMsg ?: return
        if (translatedMsg.isBlank() ||
            ChatListUtils.isSentByMe(msg) ||
            msg.msgType != com.zennoza.tm.tminner.android.pojo.message.MTMessageType.TEXT ||
            sendTranslatedLanguage.isNullOrBlank()
        ) {
            return
        }

        if (!settings.isReceiveAutoTranslateEnabled(context)) {
            return
        }

        // Only the text is cleared and sendTranslatedLan stays set, so needsTranslation returns
        // true for this message afterwards.
        if (sendTranslatedLanguage != targetLanguage) {
            msg.translatedMsg = ""
        }
    }

    /**
     * Expects a full key in buildCacheKey form; getCachedResultFor builds the key from its parts.
     */
    fun getCachedResult(cacheKey: String?): TranslationCache? {
        if (cacheKey.isNullOrBlank()) return null
        return resultCache[cacheKey]
    }

    fun getCachedResultFor(msgId: String?, targetLanguage: String?): TranslationCache? {
        if (msgId.isNullOrBlank() || targetLanguage.isNullOrBlank()) return null
        return resultCache[buildCacheKey(msgId, targetLanguage)]
    }

    /**
     * Returns "" instead of null whenever the message, the meta or the field is missing.
     */
    fun getSendTranslatedLanguage(messageInfo: MessageInfo?): String {
        if (messageInfo == null) return ""
        val meta = JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java) ?: return ""
        return meta.customMeta?.sendTranslatedLan ?: ""
    }

    fun getSourceLanguage(messageInfo: MessageInfo?): String {
        if (messageInfo == null) return ""
        // Only messages sent by the current user report a source language; received messages
        // always give "".
        if (!ChatListUtils.isSentByMe(messageInfo)) return ""
        val meta = JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java) ?: return ""
        return meta.customMeta?.sourceLan ?: ""
    }

    /**
     * True only when sendTranslatedLan is non-blank and equals the current receive target
     * language.
     */
    fun isSentInCurrentLanguage(messageInfo: MessageInfo?, context: Context): Boolean {
        if (messageInfo == null) return false
        val meta = JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java) ?: return false
        val sendLan = meta.customMeta?.sendTranslatedLan
        if (sendLan.isNullOrBlank()) return false
        val currentLan = TranslateSettings.getReceiveTargetLanguage(context)
        return meta.customMeta?.sendTranslatedLan == currentLan
    }

    fun isAutoTranslated(messageInfo: MessageInfo?): Boolean {
        if (messageInfo == null) return false
        val meta = JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java) ?: return false
        return meta.customMeta?.autoTranslated == true
    }

    fun isTranslationHidden(messageInfo: MessageInfo?): Boolean {
        if (messageInfo == null) return false
        val meta = JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java) ?: return false
        return meta.customMeta?.hideTranslate == true
    }

    /**
     * True when the meta records a translation language but the text is empty, for example after
     * clearStaleTranslation has removed the text.
     */
    fun needsTranslation(messageInfo: MessageInfo?): Boolean {
        if (messageInfo == null) return false
        val meta = JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java) ?: return false
        val sendLan = meta.customMeta?.sendTranslatedLan
        if (sendLan.isNullOrBlank()) return false
        return messageInfo.translatedMsg.isNullOrBlank()
    }

    /**
     * True only for a received message, with auto-translate on, when both sendTranslatedLan and
     * sourceLan are set and sendLan differs from the target. For example, sendLan "en", sourceLan
     * "de" and target "fr" give true.
     */
    fun needsRetranslation(context: Context, messageInfo: MessageInfo?): Boolean {
        if (messageInfo == null || ChatListUtils.isSentByMe(messageInfo)) return false
        val meta = JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java) ?: return false
        val sendLan = meta.customMeta?.sendTranslatedLan
        if (sendLan.isNullOrBlank()) return false
        val settings = TranslateSettings
        if (!settings.isReceiveAutoTranslateEnabled(context)) return false
        val sourceLan = meta.customMeta?.sourceLan
        if (sourceLan.isNullOrBlank()) return false
        val currentLan = settings.getReceiveTargetLanguage(context)
        return sendLan != currentLan
    }

    fun isSameLanguageTranslation(messageInfo: MessageInfo?, context: Context): Boolean {
        if (messageInfo == null) return false
        val meta = JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java) ?: return false
        val customMeta = meta.customMeta ?: return false
        // A null sameTranslate counts as false.
        val sameTranslate = customMeta.sameTranslate ?: false
        val contentLan = customMeta.contentLan
        // For example, contentLan "en", sameTranslate true and target "en" give true; the same
        // message with target "fr" gives false.
        if (contentLan.isNullOrBlank() || !sameTranslate) return false
        val targetLan = TranslateSettings.getReceiveTargetLanguage(context)
        return customMeta.contentLan == targetLan
    }

    /**
     * Defaults to false when the value has never been stored.
     */
    fun isShowOriginalEnabled(): Boolean {
        val personalLanguageKey = LanguageUtils.getSpFileNameTagWithUserId()
        return SpHelper.getBoolean(personalLanguageKey, SHOW_ORIGINAL_KEY, false)
    }

    fun hasSourceLanguage(messageInfo: MessageInfo?): Boolean {
        return getSourceLanguage(messageInfo).isNotEmpty()
    }

    /**
     * 判定为“可翻译消息”的 MTMessageType
     */
    fun isSupportedMsgType(msgType: MTMessageType?): Boolean {
        if (msgType == null) return false
        // The five listed types are always translatable. Any other type is decided by
        // MTCoreData.isExitUnSupportMsgType on the type's value.
        return when (msgType) {
            MTMessageType.TEXT,
            MTMessageType.FAQ_ANSWER_TEXT,
            MTMessageType.FAQ_QUESTION,
            MTMessageType.FAQ_ANSWER_MULTI_MEDIA,
            MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE -> true
            else -> MTCoreData.getDefault().isExitUnSupportMsgType(msgType.value())
        }
    }

    /**
     * isTranslating is set only for manual requests in translateMessage, so an automatic request
     * in flight counts here only after text arrives.
     */
    fun isTranslatedOrTranslating(messageInfo: MessageInfo?): Boolean {
        if (messageInfo == null) return false
        return !messageInfo.translatedMsg.isNullOrBlank() || messageInfo.isTranslating
    }

    /**
     * True only between setTranslating(key, true) and setTranslating(key, false).
     */
    fun isTranslatingKey(cacheKey: String?): Boolean {
        if (cacheKey.isNullOrBlank()) return false
        return translatingKeys[cacheKey] == true
    }

    fun isTranslating(msgId: String?, targetLanguage: String?): Boolean {
        if (msgId.isNullOrBlank() || targetLanguage.isNullOrBlank()) return false
        return isTranslatingKey(buildCacheKey(msgId, targetLanguage))
    }

    /**
     * Unlike clearStaleTranslation, this skips the sender check and also requires sourceLan. A
     * null translatedMsg does not stop it.
     */
    fun clearTranslatedTextIfNeeded(context: Context, messageInfo: MessageInfo?) {
        val msg = messageInfo ?: return
        if (msg.msgType != com.zennoza.tm.tminner.android.pojo.message.MTMessageType.TEXT) return
        val meta = JsonUtils.convert(msg.msgMeta, MessageMeta::class.java) ?: return
        val customMeta = meta.customMeta ?: return
        val settings = TranslateSettings
        if (!settings.isReceiveAutoTranslateEnabled(context)) return
        if (customMeta.sourceLan.isNullOrBlank() || customMeta.sendTranslatedLan.isNullOrBlank()) return
        val targetLan = settings.getReceiveTargetLanguage(context)
        if (customMeta.sendTranslatedLan != targetLan) {
            msg.translatedMsg = ""
        }
    }

    fun removeCachedResult(cacheKey: String?) {
        if (cacheKey.isNullOrBlank()) return
        resultCache.remove(cacheKey)
    }

    fun removeCachedResultFor(msgId: String?, targetLanguage: String?) {
        if (msgId.isNullOrBlank() || targetLanguage.isNullOrBlank()) return
        resultCache.remove(buildCacheKey(msgId, targetLanguage))
    }

    /**
     * Removes the entries for every target language, for example "m1" removes "m1_en" and "m1_fr".
     * The matching keys are collected into a list first and then removed one by one.
     */
    fun removeCachedResultsByMsgId(msgId: String?) {
        if (msgId.isNullOrBlank()) return
        val prefix = "${msgId}_"
        resultCache.keys.filter { it.startsWith(prefix) }.forEach { resultCache.remove(it) }
    }

    fun setShowOriginalEnabled(value: Boolean) {
        val personalLanguageKey = LanguageUtils.getSpFileNameTagWithUserId()
        SpHelper.putBoolean(personalLanguageKey, SHOW_ORIGINAL_KEY, value)
    }

    /** 未传 targetLanguage 时使用用户默认目标语言（TranslateSettings）。 */
    private fun resolveTargetLanguage(context: Context, targetLanguage: String?): String {
        // Null or blank falls back to the user's receive target language.
        return if (targetLanguage.isNullOrBlank()) {
            TranslateSettings.getReceiveTargetLanguage(context)
        } else {
            targetLanguage
        }
    }

    private fun setTranslating(cacheKey: String?, translating: Boolean) {
        if (cacheKey.isNullOrBlank()) return
        // false removes the key instead of storing false, so the map holds only requests in
        // flight.
        if (translating) translatingKeys[cacheKey] = true else translatingKeys.remove(cacheKey)
    }

    private fun getHttpClient(): OkHttpClient {
        // Shared client from TMHttpManager, so its configuration applies to every call in this
        // object.
        return TMHttpManager.getInstance().okHttpClient
    }

    /**
     * 解析翻译接口的响应：HTTP 200 且 code=0 并带有非空译文时返回结果，否则返回 null。
     * 非输入框文本的译文需要再做表情解码。
     */
    private fun parseTranslateResponse(
        response: Response,
        originalContent: String,
        isInput: Boolean = false
    ): TranslateResult? {
        // The body is read once here, before the status check; a null body gives null.
        val json = response.body?.string() ?: return null
        if (response.code != 200) return null
        // A JSON parse exception gives null instead of propagating.
        val result = try {
            JsonUtils.fromJson(json, TextBeanResult::class.java)
        } catch (e: Exception) {
            return null
        }
        if (result.code != 0) return null
        val data: TransTextResult = result.data ?: return null
        var translatedText: String = data.translatedText ?: return null
        // Blank or missing source language becomes "".
        val sourceLanguage = data.sourceLanguage?.takeIf { it.isNotBlank() } ?: ""
        if (translatedText.isBlank()) return null
        // translate passes askSafe as isInput, so with askSafe false the translation is
        // emoji-decoded.
        if (!isInput) {
            translatedText = EmojiHelper.decode(translatedText)
        }
        return TranslateResult(translatedText, sourceLanguage)
    }

    /** 在 IO 线程请求翻译接口；svrMsgId 不为空时把结果写入缓存。 */
    internal suspend fun translateInternal(
        context: Context,
        svrMsgId: String? = null,
        inputText: String?,
        targetLanguage: String?,
        isInput: Boolean = false
    ): TranslateResult? {
        // The network call blocks an IO thread through execute(). Network exceptions propagate to
        // the caller; every caller in this object catches them.
        return withContext(Dispatchers.IO) {
            val target = resolveTargetLanguage(context, targetLanguage)
            val json = JSONObject()
            // A null input is sent as an empty text.
            json.put("text", inputText ?: "")
            json.put("targetLanguage", target)
            val request = Request.Builder()
                .url(TRANSLATE_URL)
                .addHeader("token", getToken())
                .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            // use() closes the response after parsing.
            val result = getHttpClient().newCall(request).execute().use { response ->
                parseTranslateResponse(response, inputText ?: "", isInput)
            }
            // Caches under the resolved target, not under the caller's possibly null argument.
            if (result != null) {
                addToCache(svrMsgId, result.translatedText, target)
            }
            result
        }
    }

    /**
     * 翻译输入文本，结果在主线程通过 callback 返回。
     */
    fun translateText(
        context: Context,
        inputText: String?,
        targetLanguage: String? = null,
        callback: TranslateCallback?
    ) {
        // Empty input reports onError("") straight away on the calling thread, not on the main
        // thread.
        if (StringUtils2.isEmpty(inputText)) {
            callback?.onError("")
            return
        }
        scope.launch {
            val result = try {
                // A null svrMsgId means the result is not cached. isInput true skips emoji
                // decoding.
                translateInternal(context, null, inputText, targetLanguage, true)
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) {
                if (result != null) {
                    callback?.onSuccess(result.translatedText, result.sourceLanguage)
                } else {
                    callback?.onError("")
                }
            }
        }
    }

    /**
     * 翻译单条消息并把译文写回 MessageInfo，命中缓存时直接使用缓存结果。
     */
    fun translateMessage(
        context: Context,
        messageInfo: MessageInfo?,
        targetLan: String,
        isAuto: Boolean = false,
        updateDb: Boolean = false,
        callback: MessageCallback?
    ) {
        // This failure callback runs synchronously on the calling thread. The id is "" when
        // messageInfo is null.
        if (messageInfo == null || StringUtils2.isEmpty(messageInfo.message)) {
            callback?.onFailure(messageInfo?.svrMsgId ?: "", messageInfo)
            return
        }

        val svrMsgId = messageInfo.svrMsgId
        // Uses the default receive target unless targetLan is non-empty; for example, targetLan ""
        // gives the TranslateSettings language.
        var resolvedLanguage = resolveTargetLanguage(context, null)
        if (targetLan.isNotEmpty()) resolvedLanguage = targetLan
        // Requires svrMsgId to be non-null; a null id throws here.
        val cacheKey = buildCacheKey(svrMsgId!!, resolvedLanguage)
        // A duplicate request for the same key returns silently with no callback.
        if (isTranslatingKey(cacheKey)) return

        // A cache hit applies the translation and calls onSuccess synchronously on the calling
        // thread. contentLan is "" and sameTranslate is false because the cache stores no source
        // language.
        val cached = getCachedResult(cacheKey)
        if (cached != null) {
            applyTranslation(messageInfo, cached.translatedText, resolvedLanguage, "", isAuto, updateDb, false)
            callback?.onSuccess(svrMsgId, messageInfo)
            return
        }

        // The key is marked before the coroutine starts, so a second call for the same key returns
        // at the check above.
        setTranslating(cacheKey, true)
        // Only manual requests show the translating state, because isAuto true stores false.
        messageInfo.isTranslating = !isAuto

        scope.launch(Dispatchers.Main) { callback?.onStart(svrMsgId, messageInfo) }

        scope.launch {
            val result = try {
                translateInternal(context, svrMsgId, messageInfo.message, resolvedLanguage, false)
            } catch (e: Exception) {
                null
            }
            // Runs on success and on failure, so the key is released and the message no longer
            // shows as translating before either callback.
            setTranslating(cacheKey, false)
            messageInfo.isTranslating = false
            if (result != null) {
                // sameTranslate is true when the detected source equals the target, for example
                // "en" translated into "en".
                applyTranslation(
                    messageInfo, result.translatedText, resolvedLanguage, result.sourceLanguage,
                    isAuto, updateDb, result.sourceLanguage == resolvedLanguage
                )
                withContext(Dispatchers.Main) { callback?.onSuccess(svrMsgId, messageInfo) }
            } else {
                withContext(Dispatchers.Main) { callback?.onFailure(svrMsgId, messageInfo) }
            }
        }
    }

    /**
     * 将译文及翻译元数据写回 MessageInfo；updateDb 为 true 且库中存在该消息时同步更新数据库。
     */
    fun applyTranslation(
        msgBean: MessageInfo,
        transStr: String?,
        targetLanguage: String?,
        contentLan: String,
        autoTranslate: Boolean = false,
        updateDb: Boolean = false,
        sameTranslate: Boolean = false
    ) {
        // translatedMsg is set for every type. The metadata below changes only for the listed
        // types or those flagged by MTCoreData.
        msgBean.translatedMsg = transStr
        // Each type block writes the same metadata values and creates a CustomMeta when it is
        // missing. If MTCoreData also flags a listed type, the last block writes the same values a
        // second time.
        if (msgBean.msgType == com.zennoza.tm.tminner.android.pojo.message.MTMessageType.TEXT) {
            msgBean.msgType = com.zennoza.tm.tminner.android.pojo.message.MTMessageType.TEXT
            val msgMeta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
            if (msgMeta != null) {
                val meta = msgMeta.customMeta ?: MessageMeta.CustomMeta()
                meta.sendTranslatedLan = targetLanguage
                meta.translatedOpen = true
                meta.autoTranslated = autoTranslate
                meta.contentLan = contentLan
                meta.sameTranslate = sameTranslate
                msgMeta.customMeta = meta
                msgBean.msgMeta = msgMeta
            }
        }
        if (msgBean.msgType == com.zennoza.tm.tminner.android.pojo.message.MTMessageType.FAQ_ANSWER_TEXT) {
            msgBean.msgType = com.zennoza.tm.tminner.android.pojo.message.MTMessageType.FAQ_ANSWER_TEXT
            val msgMeta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
            if (msgMeta != null) {
                val meta = msgMeta.customMeta ?: MessageMeta.CustomMeta()
                meta.sendTranslatedLan = targetLanguage
                meta.translatedOpen = true
                meta.autoTranslated = autoTranslate
                meta.contentLan = contentLan
                meta.sameTranslate = sameTranslate
                msgMeta.customMeta = meta
                msgBean.msgMeta = msgMeta
            }

        }
        if (msgBean.msgType == com.zennoza.tm.tminner.android.pojo.message.MTMessageType.FAQ_QUESTION) {
            msgBean.msgType = com.zennoza.tm.tminner.android.pojo.message.MTMessageType.FAQ_QUESTION
            val msgMeta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
            if (msgMeta != null) {
                val meta = msgMeta.customMeta ?: MessageMeta.CustomMeta()
                meta.sendTranslatedLan = targetLanguage
                meta.translatedOpen = true
                meta.autoTranslated = autoTranslate
                meta.contentLan = contentLan
                meta.sameTranslate = sameTranslate
                msgMeta.customMeta = meta
                msgBean.msgMeta = msgMeta
            }

        }
        // The two branches here give the same result as the ?: form used for TEXT: an existing
        // CustomMeta is updated, otherwise a new one is created.
        if (msgBean.msgType == com.zennoza.tm.tminner.android.pojo.message.MTMessageType.FAQ_ANSWER_MULTI_MEDIA) {
            msgBean.msgType = com.zennoza.tm.tminner.android.pojo.message.MTMessageType.FAQ_ANSWER_MULTI_MEDIA
            val msgMeta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
            if (msgMeta != null && msgMeta.customMeta != null) {
                val meta = msgMeta.customMeta
                meta.sendTranslatedLan = targetLanguage
                meta.translatedOpen = true
                meta.autoTranslated = autoTranslate
                meta.contentLan = contentLan
                meta.sameTranslate = sameTranslate
                msgMeta.customMeta = meta
                msgBean.msgMeta = msgMeta
            } else if (msgMeta != null) {
                val meta = MessageMeta.CustomMeta()
                meta.sendTranslatedLan = targetLanguage
                meta.translatedOpen = true
                meta.autoTranslated = autoTranslate
                meta.contentLan = contentLan
                meta.sameTranslate = sameTranslate
                msgMeta.customMeta = meta
                msgBean.msgMeta = msgMeta
            }

        }

        if (msgBean.msgType == com.zennoza.tm.tminner.android.pojo.message.MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE) {
            msgBean.msgType = com.zennoza.tm.tminner.android.pojo.message.MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE
            val msgMeta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
            if (msgMeta != null && msgMeta.customMeta != null) {
                val meta = msgMeta.customMeta
                meta.sendTranslatedLan = targetLanguage
                meta.translatedOpen = true
                meta.autoTranslated = autoTranslate
                meta.contentLan = contentLan
                meta.sameTranslate = sameTranslate
                msgMeta.customMeta = meta
                msgBean.msgMeta = msgMeta
            } else if (msgMeta != null) {
                val meta = MessageMeta.CustomMeta()
                meta.sendTranslatedLan = targetLanguage
                meta.translatedOpen = true
                meta.autoTranslated = autoTranslate
                meta.contentLan = contentLan
                meta.sameTranslate = sameTranslate
                msgMeta.customMeta = meta
                msgBean.msgMeta = msgMeta
            }

        }
        // Covers the other types that isSupportedMsgType accepts through MTCoreData.
        if (MTCoreData.getDefault().isExitUnSupportMsgType(msgBean.msgType.value())) {
            msgBean.msgType = msgBean.msgType
            val msgMeta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
            if (msgMeta != null) {
                val meta = msgMeta.customMeta ?: MessageMeta.CustomMeta()
                meta.sendTranslatedLan = targetLanguage
                meta.translatedOpen = true
                meta.autoTranslated = autoTranslate
                meta.contentLan = contentLan
                meta.sameTranslate = sameTranslate
                msgMeta.customMeta = meta
                msgBean.msgMeta = msgMeta
            }
        }

        // The database is updated only when the message already exists for the current user from
        // MessageDataWatcher. The lookup runs on the caller's thread.
        if (updateDb) {
            val id = MessageDataWatcher.getInstance().currentUserId
            val personMessageEntity = DBHelper.getDefault().personMessagService
                .findMessage(id, msgBean.svrMsgId)
            if (personMessageEntity != null) MTDtManager.getDefault().updatePersonMsg(msgBean)
        }
    }

    /** 清除消息的译文与翻译元数据，updateDb 为 true 时同步更新数据库中的消息。 */
    fun refreshTranslation(
        msgBean: MessageInfo?,
        updateDb: Boolean = false,
        callback: TranslateStatusCallback? = null
    ) {
        // A null message reports onError(null, "") synchronously.
        if (msgBean == null) {
            callback?.onError(null, "")
            return
        }

        val svrMsgId = msgBean.svrMsgId
        val userId = MessageDataWatcher.getInstance().currentUserId
        // Resets the metadata, drops the cached translations for every language and optionally
        // updates the database on the IO scope, then reports onSuccess on the main thread.
        scope.launch {
            resetTranslationMeta(msgBean)
            removeCachedResultsByMsgId(svrMsgId)
            if (updateDb && DBHelper.getDefault().personMessagService.findMessage(userId, svrMsgId) != null) {
                MTDtManager.getDefault().updatePersonMsg(msgBean)
            }
            withContext(Dispatchers.Main) { callback?.onSuccess(msgBean) }
        }
    }

    /**
     * 识别文本的语言；userId 与 targetUserId 均不为空时把识别结果记入 AutoTranslateInfo。
     * @param context       上下文
     * @param text          待识别文本
     * @param userId        用户 id
     * @param targetUserId  对方用户 id
     * @return 识别出的语言，识别失败时为 null
     */
    suspend fun translateAndSave(
        context: Context,
        text: String,
        userId: String? = null,
        targetUserId: String? = null
    ): String? {
        // Blank text returns null without any network call.
        if (text.isBlank()) {
            return null
        }

        /* 先调用语言识别接口，失败时改用翻译接口返回的源语言 */
        var detectedLanguage: String? = detectLanguage(text)
        // The fallback translation passes "" as the id, so nothing is cached, and "" as the
        // target, so the default receive language is used.
        if (detectedLanguage == null) {
            detectedLanguage = try {
                val result = translateInternal(context, "", text, "", false)
                result?.sourceLanguage?.takeIf { it.isNotBlank() }
            } catch (e: Exception) {
                null
            }
        }

        // Stored only when the language, userId and targetUserId are all non-blank, with the
        // current time as the timestamp.
        if (!detectedLanguage.isNullOrBlank() && !userId.isNullOrBlank() && !targetUserId.isNullOrBlank()) {
            try {
                // Database errors are printed and ignored; the detected language is still
                // returned.
                DBHelper.getDefault()?.autoTranslateService?.insertOrUpdate(
                    AutoTranslateInfo(userId, targetUserId, detectedLanguage, System.currentTimeMillis())
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return detectedLanguage
    }

    /**
     * 语言识别：调用 lan_detect 接口。
     * code=0 时检测成功，否则失败。
     */
    suspend fun detectLanguage(inputText: String): String? {
        // Network and parse exceptions are caught here and give null.
        return withContext(Dispatchers.IO) {
            val json = JSONObject()
            json.put("text", inputText)
            val request = Request.Builder()
                .url(LAN_DETECT_URL)
                .addHeader("token", getToken())
                .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            try {
                getHttpClient().newCall(request).execute().use { response ->
                    val body = response.body?.string()
                    if (body == null || response.code != 200) {
                        null
                    } else {
                        val result = JsonUtils.fromJson(body, TextBeanResult::class.java)
                        // A non-zero code or a blank source language gives null, which makes
                        // translateAndSave fall back to translation.
                        if (result.code != 0) null else result.data?.sourceLanguage?.takeIf { it.isNotBlank() }
                    }
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Caches, applies and optionally saves a translation that was obtained elsewhere, all on the
     * IO scope. autoTranslate and sameTranslate stay false, and no callback is called.
     */
    fun saveTranslatedMessage(
        userId: String,
        messageInfo: MessageInfo,
        translatedText: String,
        targetLanguage: String,
        sourceLan: String
    ) {
        scope.launch {
            addToCache(messageInfo.svrMsgId, translatedText, targetLanguage)
            applyTranslation(messageInfo, translatedText, targetLanguage, sourceLan)
            if (DBHelper.getDefault().personMessagService.findMessage(userId, messageInfo.svrMsgId) != null) {
                MTDtManager.getDefault().updatePersonMsg(messageInfo)
            }
        }
    }

    /**
     * Counts cached translations and requests in flight.
     */
    fun getCacheStats(): CacheStats {
        return CacheStats(resultCache.size, translatingKeys.size)
    }

    /**
     * Returns a copy, so later changes to the cache do not affect the caller's map.
     */
    fun getCacheSnapshot(): Map<String, TranslationCache> {
        return resultCache.toMap()
    }

    fun sendWithTranslation(
        context: Context,
        msg: String,
        customLanguage: String?,
        info: MessageInfo,
        personId: String,
        needStore: Boolean,
        callback: TranslateStatusCallback? = null,
    ) {
        // Returns with no callback unless customLanguage is null or "-1".
        if (null != customLanguage && customLanguage != "-1") {
            return
        }
        // The coroutine below runs inside runBlocking, so it holds an executor thread until it
        // finishes.
        TranslateScope.executor.execute {
            runBlocking<Unit> {
                try {
                    withContext(Dispatchers.Main) {
                        // Clears the translation and its metadata on the main thread before the
                        // cache and the database are touched.
                        storeOriginalMessage(info)
                    }
                    // msg is used here as the message id for the prefix removal.
                    removeCachedResultsByMsgId(msg)
                    if (needStore) {
                        withContext(Dispatchers.IO) {
                            try {
                                val messageService =
                                    DBHelper.getDefault()
                                        ?.personMessagService
                                // personId is the user id passed to the lookup; only an existing
                                // message is updated.
                                val findMessage = messageService?.findMessage(personId, msg)
                                if (null != findMessage) {
                                    MTDtManager
                                        .getDefault()
                                        .updatePersonMsg(info)
                                }
                            } catch (e: Exception) {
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
        // Returns at once; the whole batch runs on one executor thread.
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
        var failedSize = 0
        // Zero progress is reported before any work, so an empty list still produces one
        // onProgress(0, 0) call.
        callbackNotifySuspend(callback, completeSize, failedSize)
        // Every message is translated into the system language; if that is blank,
        // resolveTargetLanguage uses the receive target.
        val reliableDeviceLanguage =
            com.zennoza.tm.tminner.util.ContextUtils.getSystemLanguage(context)
        for (msg in list) {
            try {
                // Messages are translated one after another; each call blocks until its response
                // arrives. askSafe false sends checkSensitive "true" and turns on emoji decoding.
                val translateResult =
                    translate(
                        context,
                        reliableDeviceLanguage,
                        msg.message,
                        askSafe = false,
                    )
                // autoTranslate and sameTranslate keep their defaults (false), and no database
                // update happens here.
                applyTranslation(msg, translateResult.translatedText, resolveTargetLanguage(context, reliableDeviceLanguage), translateResult.sourceLanguage)
            } catch (e: Exception) {
                e.printStackTrace()
                msg.isTranslating = false
                failedSize++
            }
            // completeSize counts every processed message, so successes are completeSize −
            // failedSize. For example, 3 messages with 1 failure end with onProgress(2, 1).
            completeSize++
            callbackNotifySuspend(callback, completeSize - failedSize, failedSize)
        }
        // Every message is saved after the loop, the failed ones included.
        list.forEach { MTDtManager.getDefault().updatePersonMsg(it) }
    }

    /**
     * The third parameter arrives in onProgress's failedCount position; the call sites pass the
     * failure count.
     */
    private suspend fun callbackNotifySuspend(
        callback: TranslateBatchCallback?,
        complete: Int,
        total: Int,
    ) {
        withContext<Unit>(Dispatchers.Main) {
            callback?.onProgress(complete, total)
        }
    }

    /**
     * Only resets the translation metadata and clears the translated text.
     */
    private fun storeOriginalMessage(info: MessageInfo) {
        resetTranslationMeta(info)
    }

    /**
     * Blocks the calling thread until the response arrives. It throws for empty text, network
     * failure or an unusable response, so callers must catch.
     */
    @Throws(Exception::class)
    fun translate(
        context: Context,
        language: String?,
        msg: String,
        askSafe: Boolean,
        key: String? = null,
    ): TranslateResult =
        runBlocking {
            val finalLanguage = resolveTargetLanguage(context, language)
            val notToken = getToken()
            // Newlines are removed before emoji encoding, for example "a\nb" becomes "ab".
            val trim = msg.replace("\n", "")
            // The inverse of askSafe is sent as checkSensitive: askSafe false sends "true".
            val isContent = !askSafe
            val content = isContent.toString()
            val msgInfo = EmojiHelper.encodeEmoji(trim)
            // Text that is empty after encoding throws before any request.
            if (msgInfo.isEmpty()) {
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
                // A fixed endpoint that does not follow TRANSLATE_HOST or test mode.
                val post =
                    Request
                        .Builder()
                        .url("https://webim.trademessenger.com/fosp/translate")
                        .post(build)
                        .build()
                // Bridges OkHttp's asynchronous callback into the coroutine.
                val response =
                    suspendCoroutine<Response> { cont ->
                        val httpClient = getHttpClient()
                        val newCall = httpClient.newCall(post)
                        newCall.enqueue(
                            object : Callback {
                                override fun onFailure(
                                    call: Call,
                                    e: IOException,
                                ) {
                                    // A network failure resumes with the IOException, which is
                                    // rethrown from translate.
                                    cont.resumeWithException(e)
                                }

                                override fun onResponse(
                                    call: Call,
                                    response: Response,
                                ) {
                                    // The response is handed to parseTranslateResponse, whose
                                    // string() call reads and closes the body.
                                    cont.resume(response)
                                }
                            },
                        )
                    }
                // askSafe is passed as isInput, and a null parse result becomes an exception.
                parseTranslateResponse(response, msgInfo, askSafe) ?: throw Exception("")
            }
        }
}
