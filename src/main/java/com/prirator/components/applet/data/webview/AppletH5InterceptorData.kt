/*
 * Holds one message from a web page: request and callback ids, module, method name and a raw data
 * string, with tests for the open, setRequestHeader and send methods.
 */
package com.prirator.components.applet.data.webview

import com.squareup.moshi.JsonClass
import org.json.JSONObject

/**
 * H5传递的数据实体类
 */
@JsonClass(generateAdapter = true)
class AppletH5InterceptorData {

    var requestId: String? = null
    var module: String? = null
    var method: String? = null
    var data: String? = null
    var callbackId: String? = null

    fun isGotOpen(): Boolean {
        return "open" == method
    }

    fun isGotHeader(): Boolean {
        return "setRequestHeader" == method
    }

    fun isGotSend(): Boolean {
        return "send" == method
    }

    fun dataToJson(): JSONObject? {
        if (data == null) {
            return null
        }
        // Throws JSONException when data is not a valid JSON object.
        return JSONObject(data)
    }
}
