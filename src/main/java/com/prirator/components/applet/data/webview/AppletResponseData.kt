/*
 * Holds response fields for a page, such as status, headers and body, with ready state "4" and
 * status text "OK" by default.
 */
package com.prirator.components.applet.data.webview

import okhttp3.Headers

class AppletResponseData {
    var id: String? = null
    var status: Int? = null
    var ajaxType = "1"
    var readyState = "4"

    var statusText: String? = "OK"
    var headers: Map<String, Any>? = null
    var responseText: String? = null

    fun convertRspHeaders(headers: Headers): HashMap<String, String> {
        val rspHeaders = HashMap<String, String>()
        for ((name, value) in headers) {
            // Repeated header names keep only their last value.
            rspHeaders[name] = value
        }
        return rspHeaders
    }
}
