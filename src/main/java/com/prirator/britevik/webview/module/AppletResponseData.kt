/*
 * Describes the response passed back to script in XMLHttpRequest terms. readyState defaults to "4"
 * and statusText to "OK", so a new instance already reads as a completed request.
 */
package com.prirator.britevik.webview.module

import com.alibaba.fastjson.JSONObject

import java.util.HashMap

import okhttp3.Headers

/**
 * json返回给js时的数据定义
 */
class AppletResponseData {

    var id: String? = null

    var status: Int? = null //对应XMLHttpRequest的status

    /**
     * XMLHttpRequest.readyState

    root.readyState =
    0 未初始化 readyStateUNSENT
    1 连接 readyStateOPENED
    2 请求已被接收 readyStateHEADERS_RECEIVED
    3 处理请求 readyStateLOADING
    4 请求已完成，响应就绪 readyStateDONE
     */
    var readyState = "4"

    var statusText: String? = "OK" //对应XMLHttpRequest的statusText

    var ajaxType = "1"

    var headers: JSONObject? = null

    var responseText: JSONObject? = null

    /**
     * Copies each name/value pair in order, so a header that appears twice keeps only its last
     * value, because later puts overwrite earlier ones.
     */
    fun convertRspHeaders(headers: Headers): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        for (heder in headers) {
            hashMap[heder.first] = heder.second
        }
        return hashMap
    }

}
