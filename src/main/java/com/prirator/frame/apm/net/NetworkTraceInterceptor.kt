/*
 * Adds request and response details to the trace that NetworkTraceEventListener started, keyed by
 * the Call rather than by an id. intercept always proceeds first. It then stops early unless
 * network tracing is on, the process name equals the app package name, and the URL contains none
 * of the ApmConfig.list entries. Past those checks it fills a string map with request fields
 * before response fields, and sends the parameters, sizes and response content to
 * NetworkTraceUtil. When ApmConfig.enabled is set, it also logs the map as JSON together with both
 * bodies.
 */
package com.prirator.frame.apm.net

import android.app.Application
import android.os.Build
import com.alibaba.fastjson.JSON
import com.prirator.frame.apm.base.BaseInterceptor
import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.model.net.NetworkTraceBean
import com.prirator.frame.apm.util.ApmUtil
import com.prirator.frame.apm.util.NetworkTraceUtil
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DateFormatter
import app.config2.CommonConfig2
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Date
import java.util.HashMap

/**
 * Network interceptor that records request and response details by call through NetworkTraceUtil.
 * Every path returns the response from chain.proceed.
 */
class NetworkTraceInterceptor: BaseInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Builds an unchanged copy; that copy is what gets sent and measured.
        request = request.newBuilder().build()
        // Proceeding before any check means the request goes out even with tracing off; an
        // exception from proceed propagates and nothing is recorded.
        val response = chain.proceed(request)
        val url = request.url.toString()
        ApmUtil.logNet(name, AppUtils.getCurrentProcessName() + "<=>" + url)
        if (!ApmConfig.networkEnabled) {
            return response
        }
        val currentMainProcess = isMainProcess()
        if (!currentMainProcess) {
            return response
        }
        val urlList = ApmConfig.list
        if (urlList != null && urlList.isNotEmpty()) {
            for (noNeedUrl in urlList) {
                if (url.contains(noNeedUrl)) {
                    //文件等过滤url
                    return response
                }
            }
        }
        val dataMap = HashMap<String, String>()

        // Must run before collectResponseData, which reads dataMap["url"] set here.
        collectRequestData(dataMap, request, chain.call())
        collectResponseData(dataMap, response, chain.call())
        // Gates only the log line; the events above are recorded either way.
        if (ApmConfig.enabled) {
            try {
                val jsonData = JSON.toJSONString(dataMap)
                val instance = NetworkTraceUtil

                ApmUtil.logNet(name, "<intercept> http请求采集参数 = $jsonData ," +
                        "request = ${instance.requestBodyToString(request.body,url)} " +
                        "responseBody == ${instance.responseToString(response,url)}")
            } catch (e: Exception) {
                // A failure while serializing or reading the bodies is only printed, so the
                // response is still returned.
                e.printStackTrace()
            }
        }
        return response
    }

    /**
     * Below API 28 this returns false, so on older devices the interceptor records nothing.
     */
    private fun isMainProcess(): Boolean {
        var mainProcess = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mainProcess = Application.getProcessName() == CommonConfig2.getContext()?.packageName
        }
        return mainProcess
    }

    private fun collectRequestData(dataMap: HashMap<String, String>, request: Request, call: Call) {
        val requestBody = request.body
        val bodyString: String
        val url = request.url.toString()
        dataMap["url"] = url
        var requestSize = 0L
        val dateFormatter = DateFormatter.formatDate(Date())
        dataMap["sendTime"] = dateFormatter
        if (requestBody != null) {
            val mediaType = requestBody.contentType()
            bodyString = if (mediaType != null && "text" == mediaType.type) {
                if (requestBody.contentLength() in 0..1024) {
                    NetworkTraceUtil.requestBodyToString(requestBody,url)
                } else {
                    "to long"
                }
            } else if (mediaType != null) {
                mediaType.type + mediaType.subtype + "not upload data"
            } else {
                ""
            }
            dataMap["param"] = bodyString
        }
        if (requestBody != null) {
            try {
                val contentLength = requestBody.contentLength()
                if (contentLength <= 0) {
                    requestSize = url.toByteArray().size.toLong()
                } else {
                    requestSize = contentLength
                }
            } catch (e: IOException) {
                // If contentLength throws, requestSize stays 0.
                e.printStackTrace()
            }
        } else {
            requestSize = url.toByteArray().size.toLong()
        }
        dataMap["requestSize"] = requestSize.toString()
        ApmUtil.logNet(name, "<intercept> url = $url requestSize =  ${dataMap["requestSize"]}")
        val instance = NetworkTraceUtil
        // With no request body, "param" is never set, so this event receives null.
        instance.recordEventByUrl(call,NetworkTraceBean.REQUEST_PARAMS,dataMap["param"])


        instance.recordEventByUrl(call,NetworkTraceBean.REQUEST_BODY_SIZE,requestSize.toString())
    }

    private fun collectResponseData(dataMap: HashMap<String, String>, response: Response, call: Call) {
        dataMap["code"] = response.code.toString()
        val dateFormatter = DateFormatter.formatDate(Date())
        dataMap["receiveTime"] = dateFormatter
        // isSuccessful covers codes 200 to 299, so err holds the status message only for other
        // codes.
        if (!response.isSuccessful) {
            dataMap["err"] = response.message
        }
        var responseSize: Long
        val body = response.body
        // contentLength is -1 when the length is unknown, for example a chunked body. The code
        // then uses the buffer size from readResponseBody, or 0 when that yields null.
        responseSize = body?.contentLength() ?: 0
        if (responseSize <= 0) {
            responseSize = NetworkTraceUtil.readResponseBody(response)?.buffer?.size
                    ?: 0
        }
        dataMap["responseSize"] = responseSize.toString()
        ApmUtil.logNet(name, "<intercept> url = ${dataMap["url"]} responseSize =  ${dataMap["responseSize"]}")
        val instance = NetworkTraceUtil

        instance.recordEventByUrl(call, NetworkTraceBean.RESPONSE_CONTENT,instance.responseToString(response,dataMap["url"]))

        instance.recordEventByUrl(call, NetworkTraceBean.RESPONSE_BODY_SIZE, responseSize.toString())
    }
}
