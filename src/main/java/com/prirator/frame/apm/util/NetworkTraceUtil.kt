/*
 * Keeps per-request network tracing state keyed by request id: a trace bean collecting event
 * timestamps and captured strings, a net info record filled from it, and a map from OkHttp Call to
 * request id. Callers bind a URL and call, record events as the call progresses, then
 * reportAndRemove turns the events into durations, hands the net info to ApmManager's listener and
 * drops all three entries. Helpers also capture small request and response bodies as strings.
 */
package com.prirator.frame.apm.util

import android.os.SystemClock
import com.prirator.frame.apm.ApmManager
import com.prirator.frame.apm.model.net.FMFNetInfo
import com.prirator.frame.apm.model.net.NetworkTraceBean
import com.prirator.frame.httpclient.module.FMFResponseBody
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Response
import okhttp3.RequestBody
import okio.Buffer
import okio.GzipSource

internal object NetworkTraceUtil {

    private val simpleName = NetworkTraceUtil::class.java.simpleName

    /**
     * Within this file entries leave these maps only through the remove methods and
     * reportAndRemove.
     */
    private val traceBeanMap: ConcurrentHashMap<String, NetworkTraceBean> by lazy { ConcurrentHashMap() }
    private val netInfoMap: ConcurrentHashMap<String, FMFNetInfo> by lazy { ConcurrentHashMap() }
    /**
     * Lets callbacks that receive only the Call find the request id bound by bindUrl.
     */
    private val callIdMap: ConcurrentHashMap<Call, String> by lazy { ConcurrentHashMap() }

    /**
     * Get-or-create: a null or empty id gives null, otherwise an unknown id creates and stores a
     * bean stamped with wall-clock time.
     */
    fun obtainTraceBean(requestId: String?): NetworkTraceBean? {
        if (requestId.isNullOrEmpty()) return null
        return if (traceBeanMap.containsKey(requestId)) {
            traceBeanMap[requestId]
        } else {
            NetworkTraceBean().also {
                it.id = requestId
                it.time = System.currentTimeMillis()
                traceBeanMap[requestId] = it
            }
        }
    }

    fun removeTraceBean(requestId: String?) {
        if (requestId.isNullOrEmpty()) return
        traceBeanMap.remove(requestId)
    }

    /**
     * Get-or-create like obtainTraceBean; the creation time is stored as a millisecond string.
     */
    fun obtainNetInfo(requestId: String?): FMFNetInfo? {
        if (requestId.isNullOrEmpty()) return null
        return if (netInfoMap.containsKey(requestId)) {
            netInfoMap[requestId]
        } else {
            FMFNetInfo().also {
                it.infoId = requestId
                it.infoCreateTime = System.currentTimeMillis().toString()
                netInfoMap[requestId] = it
            }
        }
    }

    fun removeNetInfo(requestId: String?) {
        if (requestId.isNullOrEmpty()) return
        netInfoMap.remove(requestId)
    }

    /**
     * Both lookups create entries when missing, so calling this for an unknown id leaves an empty
     * bean and net info in the maps until removed.
     */
    fun fillNetInfo(requestId: String?) {
        if (requestId.isNullOrEmpty()) return
        val traceBean = obtainTraceBean(requestId)
        val netInfo = obtainNetInfo(requestId)

        traceBean?.let {
            val eventsTimeMap = it.networkEventsMap

            netInfo?.url = it.url

            // Missing captured strings become "" while missing sizes stay null; toInt throws
            // NumberFormatException on a non-numeric size string.
            netInfo?.requestParams = eventsTimeMap[NetworkTraceBean.REQUEST_PARAMS] ?: ""
            netInfo?.requestBodySize = eventsTimeMap[NetworkTraceBean.REQUEST_BODY_SIZE]?.toInt()
            netInfo?.responseContent = eventsTimeMap[NetworkTraceBean.RESPONSE_CONTENT] ?: ""
            netInfo?.responseBodySize =
                eventsTimeMap[NetworkTraceBean.RESPONSE_BODY_SIZE]?.toInt()

            // Each span is end minus start, e.g. CALL_START "1000" and CALL_END "1350" give 350; a
            // pair with either key absent gives 0.
            netInfo?.totalSpendTime = spanMillis(
                eventsTimeMap,
                NetworkTraceBean.CALL_START,
                NetworkTraceBean.CALL_END
            )
            netInfo?.dnsSpendTime = spanMillis(
                eventsTimeMap,
                NetworkTraceBean.DNS_START,
                NetworkTraceBean.DNS_END
            )

            netInfo?.connectSpendTime = spanMillis(
                eventsTimeMap,
                NetworkTraceBean.CONNECT_START,
                NetworkTraceBean.CONNECT_END
            )
            netInfo?.tlsSpendTime = spanMillis(
                eventsTimeMap,
                NetworkTraceBean.SECURE_CONNECT_START,
                NetworkTraceBean.SECURE_CONNECT_END
            )

            netInfo?.requestHeadersSpendTime = spanMillis(
                eventsTimeMap,
                NetworkTraceBean.REQUEST_HEADERS_START,
                NetworkTraceBean.REQUEST_HEADERS_END
            )
            netInfo?.requestBodySpendTime = spanMillis(
                eventsTimeMap,
                NetworkTraceBean.REQUEST_BODY_START,
                NetworkTraceBean.REQUEST_BODY_END
            )

            netInfo?.responseHeadersSpendTime = spanMillis(
                eventsTimeMap,
                NetworkTraceBean.RESPONSE_HEADERS_START,
                NetworkTraceBean.RESPONSE_HEADERS_END
            )
            netInfo?.responseBodySpendTime = spanMillis(
                eventsTimeMap,
                NetworkTraceBean.RESPONSE_BODY_START,
                NetworkTraceBean.RESPONSE_BODY_END
            )
        }
    }

    /**
     * 计算开始时间和结束时间的差值
     */
    private fun spanMillis(
        eventsTimeMap: Map<String, String>,
        startKey: String,
        endKey: String
    ): Int {
        // Both keys must exist; a value that isn't a number counts as 0, so end "500" with start
        // "x" gives 500. The Long difference is narrowed to Int.
        if (eventsTimeMap.containsKey(startKey) && eventsTimeMap.containsKey(endKey)) {
            return ((eventsTimeMap[endKey]?.toLongOrNull()
                ?: 0L) - (eventsTimeMap[startKey]?.toLongOrNull() ?: 0L)).toInt()
        }
        return 0
    }

    /**
     * The call is bound to the id only when the id is non-empty; recordEventByUrl depends on this
     * binding.
     */
    fun bindUrl(requestId: String?, url: String?, call: Call) {
        obtainTraceBean(requestId)?.url = url
        if (!requestId.isNullOrEmpty()) callIdMap[call] = requestId
    }

    /**
     * Times come from elapsedRealtime, which wall-clock changes don't affect; the bean is created
     * if absent.
     */
    fun recordEvent(requestId: String?, key: String?) {
        obtainTraceBean(requestId)
            ?.networkEventsMap?.put(key, SystemClock.elapsedRealtime().toString())
    }

    /**
     * Unlike recordEvent this never creates a bean, so an unbound call or an already reported
     * request is skipped.
     */
    fun recordEventByUrl(call: Call, key: String?, value: String?) {
        // The bean bound to this call at callStart is updated, whatever URL a redirect hop has. A
        // null value is stored as "".
        callIdMap[call]?.let { traceBeanMap[it] }?.networkEventsMap?.put(key, value ?: "")
    }

    /**
     * Writes the whole body into memory, then keeps it only when under 1024 bytes; a null body or
     * a write failure gives "", and a 2000-byte body also gives "".
     */
    fun requestBodyToString(request: RequestBody?, url: String? = null) = request?.let {
        try {
            val buffer = Buffer()
            it.writeTo(buffer)
            val size = buffer.size
            ApmUtil.logNet(simpleName, "<requestBodyToString> url = $url , buffer size = $size")
            return@let if (size < 1024) buffer.readUtf8() else ""
        } catch (e: Exception) {
            e.printStackTrace()
            return@let ""
        }
    } ?: ""

    /**
     * Type info is always returned, but content only for a declared length within 0..1024; an
     * unknown length (-1) counts as too large. Returns null on IOException or when no source
     * exists.
     */
    fun readResponseBody(response: Response): FMFResponseBody? {
        val responseHeader = response.headers
        val responseBody = response.body
        val bodySource = responseBody?.source()

        try {
            val fmfReposeBody = FMFResponseBody()
            fmfReposeBody.contentLength = responseBody?.contentLength() ?: 0
            fmfReposeBody.mediaType = responseBody?.contentType()?.type
            fmfReposeBody.mediaSubType = responseBody?.contentType()?.subtype

            if (fmfReposeBody.contentLength !in 0..1024) {
                // Body too large or of unknown length: its content is not recorded
                fmfReposeBody.buffer = null
                return fmfReposeBody
            }
            // Buffers the body without consuming it; the clones below leave the source buffer for
            // the real consumer.
            bodySource?.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = bodySource?.buffer ?: return null
            // A gzip body is decompressed from a clone into a fresh buffer; if that fails partway,
            // the partly filled buffer is kept.
            if ("gzip".equals(
                    responseHeader["Content-Encoding"],
                    true
                )
            ) {
                var gzippedResponseBody: GzipSource? = null
                try {
                    gzippedResponseBody = GzipSource(buffer.clone())
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    gzippedResponseBody?.close()
                }
            }

            fmfReposeBody.buffer = buffer.clone()
            return fmfReposeBody
        } catch (e: IOException) {
            e.printStackTrace()

        }
        return null
    }

    /**
     * Returns null when no content was captured; a body whose declared length passed the check can
     * still exceed 1024 bytes after decompression, e.g. 800 gzip bytes expanding to 3000 give "".
     */
    @Throws(EOFException::class)
    fun responseToString(response: Response, url: String? = null): String? {
        val body = readResponseBody(response)
        body?.buffer?.let { buffer ->
            val size = buffer.size
            ApmUtil.logNet(simpleName, "<responseToString> url = $url , buffer size = $size")
            return if (size < 1024) {
                buffer.clone().readString(Charsets.UTF_8)
            } else {
                ""
            }
        }
        return null
    }

    /**
     * Filling and notifying must precede removal, since obtainNetInfo after removal would create a
     * fresh empty record.
     */
    fun reportAndRemove(requestId: String?) {
        fillNetInfo(requestId)//填充netInfo中的内容
        ApmManager.eventsListener?.onNetInfo(obtainNetInfo(requestId))//通知业务

        //移除无用对象
        removeTraceBean(requestId)
        removeNetInfo(requestId)
        // Removes one Call entry mapped to this id, so later recordEventByUrl calls for that call
        // are ignored.
        callIdMap.values.remove(requestId)
    }
}
