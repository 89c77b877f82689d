/*
 * Turns one call's OkHttp events into a single network-quality sample. The callbacks store the
 * timestamps, URL, body size, multipart flag, status code and byte counts in fields. callEnd or
 * callFailed then calls submit, which derives the total duration, time to first byte and a failure
 * flag. submit passes these, with the sizes, to FMFNetworkQualityEstimator.ingest. Because the
 * state lives in fields, an instance describes only one call at a time.
 */
package com.prirator.frame.httpclient.listener

import android.os.SystemClock
import com.prirator.frame.httpclient.module.quality.FMFNetworkQualitySample
import com.prirator.frame.httpclient.quality.FMFNetworkQualityEstimator
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Request
import okhttp3.Response

/**
 * 网络质量事件监听器
 *
 */
internal class FMFNetworkQualityEventListener : EventListener() {

    private companion object {
        const val TAG = "FMFNetworkQualityEventListener"
    }

    /** 请求开始的毫秒数 */
    private var callStartMs: Long = 0L

    /** 请求结束的毫秒数 */
    private var callEndMs: Long = 0L

    /** 请求体发送结束的毫秒数 */
    private var requestEndMs: Long = 0L

    /** 响应头开始接收的毫秒数 */
    private var responseStartMs: Long = 0L

    /** 请求 URL */
    private var requestUrl: String = ""

    /** 是否是 multipart 请求 */
    private var isMultipart: Boolean = false

    /** 请求体大小 */
    private var requestBodySize: Long = 0L

    /** 响应内容长度 */
    private var responseContentLength: Long = -1L

    /** 响应码 */
    private var statusCode: Int = 0

    /** 是否是失败请求 */
    private var requestFailed: Boolean = false

    /** 已接收的字节数 */
    private var responseBytesReceived: Long = 0L

    override fun callStart(call: Call) {
        callStartMs = SystemClock.elapsedRealtime()
        requestUrl = call.request().url.toString()

        // 获取请求体大小和类型
        val requestBody = call.request().body
        if (requestBody != null) {
            // contentLength can be -1 when the body size is unknown, and that value is forwarded
            // to ingest as it is.
            requestBodySize = requestBody.contentLength()
            // 检查是否是 multipart 请求
            val mediaType = requestBody.contentType()
            if (mediaType != null) {
                // Only the top-level type is compared, so multipart/form-data and multipart/mixed
                // both count.
                isMultipart = mediaType.type == "multipart"
            }
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        requestEndMs = SystemClock.elapsedRealtime()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        // OkHttp ends the headers before the body, so for a request with a body requestBodyEnd
        // later overwrites this value; for a bodiless request such as a GET, the headers-end time
        // marks the end of the request.
        if (requestEndMs == 0L) {
            requestEndMs = SystemClock.elapsedRealtime()
        }
    }


    override fun responseBodyEnd(call: Call, byteCount: Long) {
        responseBytesReceived = byteCount
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        statusCode = response.code

        val body = response.body
        // This is -1 when the length header is absent and no body length is known.
        responseContentLength = response.header("Content-Length")?.toLongOrNull() ?: body?.contentLength() ?: -1L

        // 这里只记录状态码和 body 长度，提交放在 callEnd / callFailed 里
    }

    override fun responseHeadersStart(call: Call) {
        responseStartMs = SystemClock.elapsedRealtime()
    }

    override fun callEnd(call: Call) {
        callEndMs = SystemClock.elapsedRealtime()
        submit()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        callEndMs = SystemClock.elapsedRealtime()
        requestFailed = true
        FMFHttpClientLogUtil.d(TAG, "callFailed: ${ioe.javaClass.simpleName} ${ioe.message}, url=${requestUrl}")
        submit()
    }

    private fun submit() {
        // A call with no recorded start or end produces no sample.
        if (callStartMs == 0L || callEndMs == 0L) {
            return
        }

        val throughputCostMs = (callEndMs - callStartMs).toDouble()
        // Example: requestEndMs 1050 and responseStartMs 1250 give 200 ms; if no request end was
        // recorded, or the response started no later than it, 0.0 is used.
        val ttfbMs = if (requestEndMs > 0 && responseStartMs > requestEndMs) {
            (responseStartMs - requestEndMs).toDouble()
        } else {
            0.0
        }
        // Status codes of 500 and above are counted as failures, together with calls that ended in
        // callFailed.
        val isTimeout = requestFailed || statusCode >= 500

        val sample = FMFNetworkQualitySample(
            totalDurationMs = throughputCostMs,
            timeToFirstByteMs = ttfbMs,
            requestFailed = isTimeout
        )

        FMFNetworkQualityEstimator.ingest(
            sample = sample,
            url = requestUrl,
            isMultipart = isMultipart,
            requestBodySize = requestBodySize,
            responseContentLength = responseContentLength,
            responseBytesReceived = responseBytesReceived
        )
    }
}
