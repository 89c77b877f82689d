/*
 * Collects a request's id, URL, method, type, headers and body, along with a ready flag and a
 * FormData type test.
 */
package com.prirator.components.applet.data.webview

import android.text.TextUtils

class AppletRequestData {
    var requestId: String? = null
    var isReadyRequest = false
    var requestUrl: String? = null
    var requestMethod: String? = null
    var requestType: String? = null
    var requestHeader: HashMap<String, String>? = null
    var requestBody: String? = null
    val isFormDataRequest: Boolean
        get() = "FormData" == requestType

    fun check(): Boolean {
        // Fails if the URL, method or type is null or empty, or the ready flag is unset, and the
        // id, headers and body are not checked.
        return if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(requestMethod)
                || TextUtils.isEmpty(requestType) || !isReadyRequest
        ) {
            false
        } else {
            true
        }
    }
}
