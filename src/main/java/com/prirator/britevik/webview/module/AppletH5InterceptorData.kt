/*
 * Holds one message intercepted from page script, with data kept as a JSON string. The flags match
 * method exactly and case-sensitively.
 */
package com.prirator.britevik.webview.module

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * 接收拦截数据
 */
class AppletH5InterceptorData {
    var module: String? = null

    var callbackId: String? = null

    var data: String? = null //json

    var requestId: String? = null

    var method: String? = null

    val isGotOpen: Boolean
        get() = "open" == method

    val isGotHeader: Boolean
        get() = "setRequestHeader" == method

    val isGotSend: Boolean
        get() = "send" == method

    /**
     * Returns null for null data; otherwise data is parsed anew on each call.
     */
    fun dataToJson(): JSONObject? {
        return if (null != data) {
            JSON.parseObject(data)
        } else null
    }
}
