/*
 * Records a per-call report for OkHttp requests made in the app's main process, then returns the
 * response unchanged. intercept builds a map around chain.proceed: the URL, the form parameters,
 * the send and receive times, the status code and any error message. It passes a copy of that map
 * and a small snapshot of the response body to the monitor callback from
 * FMFHttpClientConfigHelper. Calls from other processes and whitelisted paths go straight to
 * proceed.
 */
package com.prirator.frame.httpclient.interceptor

import android.app.Application
import android.os.Build
import app.config2.CommonConfig2
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DateFormatter
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.module.FMFResponseBody
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.io.IOException
import java.util.Date
import java.util.HashMap
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

/**
 * App总入口拦截器
 */
internal class FMFHttpClientInterceptor : Interceptor {

    /** 日志的tag */
    private val TAG = "OkHttp->FMFHttpClientInterceptor"

    /**
     * Body转Buffer
     * 限制大小为2k
     */
    private fun bodyToBuffer(body: ResponseBody?): FMFResponseBody? {
        try {
            var buffer: FMFResponseBody? = FMFResponseBody()
            buffer?.run {
                contentLength = body?.contentLength() ?: 0
                val mediaType = body?.contentType()
                this.mediaType = mediaType?.type
                mediaSubType = mediaType?.subtype

                // An unknown length is reported as -1 and falls outside this range, so only bodies
                // with a declared length of at most 2048 bytes are captured; larger or unknown
                // ones leave buffer null.
                if (contentLength in 0..2048) {
                    val source = body?.source()
                    // The whole body is pulled into the source's own buffer and then cloned, so
                    // the bytes stay in place and the caller can still read the response body
                    // afterwards.
                    source?.request(Long.MAX_VALUE) // Buffer the entire body.
                    val buffer = source?.buffer
                    this.buffer = buffer?.clone()
                } else {
                    this.buffer = null
                }
            }
            return buffer
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Body转String
     */
    private fun bodyToString(request: RequestBody): String {
        try {
            // Serialises the request body into a fresh Okio buffer and decodes it as UTF-8; an
            // IOException yields an empty string instead.
            return Buffer().let {
                request.writeTo(it)
                it.readUtf8()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    private fun isUIProcess(): Boolean {
        // Application.getProcessName exists only from API 28, so on older devices this returns
        // false and intercept skips monitoring entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val currentProcessName = Application.getProcessName()
            val packageName = CommonConfig2.getContext()?.packageName
            return currentProcessName == packageName
        }
        return false
    }

    /**
     * 拦截处理
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val paramMap: HashMap<String, String> = HashMap()
        val request = chain.request().newBuilder().build()
        val encodedPath = request.url.encodedPath
        //只统计主进程
        if (!isUIProcess()) {
            return chain.proceed(request)
        }
        FMFHttpClientLogUtil.i(
            TAG,
            "${AppUtils.getCurrentProcessName()}<=>${encodedPath}"
        )
        // Requests whose encoded path is found in the monitor whitelist pass through without a
        // report.
        if (FMFHttpClientConfigHelper.getClientInitBuilder().getClientMonitorWhiteList().indexOf(encodedPath) > -1) {
            return chain.proceed(request)
        }
        paramMap.clear()
        paramMap["url"] = request.url.toString()
        val requestBody: RequestBody? = request.body
        if (requestBody != null) {
            // Form contents are logged only for FormBody requests of 0 to 1024 bytes; other body
            // types and larger forms get a fixed placeholder text, and requests without a body get
            // no param key.
            val paramResult: String = when {
                requestBody !is FormBody -> {
                    "not FormBody data"
                }
                requestBody.contentLength() in 0..1024
                -> {
                    bodyToString(requestBody)
                }
                else -> {
                    "to long"
                }
            }
            paramMap["param"] = paramResult
        }
        paramMap["sendTime"] = DateFormatter.format(Date())
        val originResponse = chain.proceed(request)
        paramMap["code"] = originResponse.code.toString()
        paramMap["receiveTime"] = DateFormatter.format(Date())
        // err is added only for non-2xx responses, so reports for successful calls carry no err
        // key.
        if (!originResponse.isSuccessful) {
            paramMap["err"] = originResponse.message
        }


        // The callback gets its own copy of paramMap; if no callback is configured, the body
        // snapshot is never taken.
        FMFHttpClientConfigHelper.getClientInitBuilder().getClientMonitorCallback()?.invoke(
            HashMap(paramMap),
            bodyToBuffer(originResponse.body)
        )
        return originResponse
    }
}
