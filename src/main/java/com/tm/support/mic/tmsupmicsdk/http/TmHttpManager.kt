/*
 * Sends two search requests, global search and message record search, as JSON POST bodies through
 * one shared singleton, and returns their content from suspend functions. Each call reads the
 * current account token, clamps the page size and turns the page number into a start offset. It
 * then enqueues the Retrofit call on FMFHttpClientExecutor with the Moshi executor type and
 * bridges the callback back into the coroutine. Cancelling the coroutine cancels the network call.
 * A failure resumes with an exception, and a success resumes with the response content, which may
 * be null.
 */
package com.tm.support.mic.tmsupmicsdk.http

import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchContent
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchResponse
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.MessageRecordContent
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.MessageRecordResponse
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class TmHttpManager private constructor() : BaseRequestCenter() {
    companion object{
        const val FIRST_PAGE = 0
        const val DEFAULT_PAGE_SIZE = 50
        /**
         * Created once on first access, with synchronized initialization so concurrent first
         * callers share one instance; the private constructor keeps it the only one.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TmHttpManager()
        }
    }

    /**
     * Built once per instance for the base host; both requests create their service from this
     * client.
     */
    private val retrofit = createClientWithHost("https://webim.chatservice.example/")

    /**
     * Keeps the limit sent to the server between 1 and 50, so 0 becomes 1 and 120 becomes 50.
     */
    private fun clampLimit(pageSize: Int): Int {
        return pageSize.coerceIn(1, 50)
    }

    /**
     * The start offset is the page index times the clamped size. Page 2 of size 20 starts at 40,
     * and a negative page starts at 0. Page 2 of size 100 starts at 100, because the size clamps
     * to 50.
     */
    private fun startOffsetOf(pageNo: Int, pageSize: Int): Int {
        val idx = pageNo.coerceAtLeast(0)
        val size = clampLimit(pageSize)
        return idx * size
    }

    /**
     * No shared parameters are added; each request carries its token and paging fields in its own
     * JSON body.
     */
    override fun createCommonParams(): HashMap<String, String> {
        return hashMapOf<String, String>()
    }

    suspend fun globalSearch(
        searchWord: String?,
        scope: Int?,
        pageNo: Int = FIRST_PAGE,
        pageSize: Int = DEFAULT_PAGE_SIZE,
    ): GlobalSearchContent? = suspendCancellableCoroutine { cont ->
        // Pull token from MTCoreData
        val token: String? = runCatching {
            // Any exception while reading the token becomes null, and a null token is sent as an
            // empty string instead of failing the request.
            MTCoreData.getDefault()?.getCurrentAccount()?.getLastToken()
        }.getOrNull()

        // Build the JSON request body
        val json = JSONObject().apply {
            put("token", token ?: "")
            put("searchWord", searchWord ?: "")
            // A null scope is sent as 0, just as a null search word is sent as an empty string.
            put("scope", scope ?: 0)
            put("limit", clampLimit(pageSize))
            put("start", startOffsetOf(pageNo, pageSize))
        }
        val bodyStr = json.toString()
        val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // A new service proxy is created on each call; the call object is kept so the cancellation
        // handler below can cancel it, swallowing any exception.
        val call = retrofit.create(TmHttpService::class.java).globalSearch(body)

        // Cancel network call if coroutine gets cancelled
        cont.invokeOnCancellation { runCatching { call.cancel() } }

        // Results arrive on this callback. Each branch resumes only while the continuation is
        // still active, so a callback after cancellation or a second callback does nothing.
        FMFHttpClientExecutor.enqueue(
            call,
            object : ResponseCallback<GlobalSearchResponse>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    // The base failure handling runs first. The coroutine then resumes with an
                    // exception carrying the server message, or a fallback naming the error code.
                    super.onFailure(errorCode, errorMsg)
                    if (cont.isActive) {
                        cont.resumeWithException(Exception(errorMsg ?: "global search failed: $errorCode"))
                    }
                }
                override fun onMicSuccess(rspObj: GlobalSearchResponse) {
                    if (cont.isActive) {
                        cont.resume(rspObj.content)
                    }
                }
            },
            FMFExecutorType.MOSHI,
        )



    }
    /**
     * Same request as globalSearch, but always with the default page size of 50.
     */
    suspend fun globalSearchContacts(
        searchWord: String?,
        scope: Int?,
        pageNo: Int = FIRST_PAGE,
    ): GlobalSearchContent? = globalSearch(
        searchWord,
        scope,
        pageNo,
    )

    /**
     * Searches one target's message records, following the same token, clamping, offset and
     * cancellation rules as globalSearch. targetId replaces scope and is sent as an empty string
     * when null.
     */
    suspend fun messageRecord(
        targetId: String?,
        searchWord: String?,
        pageNo: Int = FIRST_PAGE,
        pageSize: Int = DEFAULT_PAGE_SIZE,
    ): MessageRecordContent? =
        suspendCancellableCoroutine { cont ->
            // Pull token from MTCoreData
            val token: String? = runCatching {
                MTCoreData.getDefault()?.getCurrentAccount()?.getLastToken()
            }.getOrNull()

            // Build the JSON request body
            val json = JSONObject().apply {
                put("token", token ?: "")
                put("targetId", targetId ?: "")
                put("searchWord", searchWord ?: "")
                put("limit", clampLimit(pageSize))
                put("start", startOffsetOf(pageNo, pageSize))
            }
            val bodyStr = json.toString()
            val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val call = retrofit.create(TmHttpService::class.java).messageRecord(body)

            // Cancel network call if coroutine gets cancelled
            cont.invokeOnCancellation { runCatching { call.cancel() } }

            FMFHttpClientExecutor.enqueue(
                call,
                object : ResponseCallback<MessageRecordResponse>() {
                    override fun onFailure(errorCode: String, errorMsg: String?) {
                        super.onFailure(errorCode, errorMsg)
                        if (cont.isActive) {
                            cont.resumeWithException(Exception(errorMsg ?: "message record failed: $errorCode"))
                        }
                    }
                    override fun onMicSuccess(rspObj: MessageRecordResponse) {
                        if (cont.isActive) {
                            cont.resume(rspObj.content)
                        }
                    }
                },
                FMFExecutorType.MOSHI,
            )
        }
}
