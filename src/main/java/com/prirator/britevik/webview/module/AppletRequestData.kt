/*
 * Gathers one scripted request as its parts arrive. check passes only when url, method and type
 * are all non-empty and isReadyRequest is true.
 */
package com.prirator.britevik.webview.module

import android.text.TextUtils

import java.util.HashMap

class AppletRequestData {

    var requestId: String? = null//请求id

    var requestUrl: String? = null //请求地址

    var requestBody: String? = null //请求内容

    var requestHeader: HashMap<String,String>? = null //请求头

    var requestMethod: String? = null //请求方式

    var requestType: String? = null //请求内容类型

    var isReadyRequest = false //是否发送请求

    /**
     * The match is case-sensitive, so "formdata" gives false.
     */
    val isFormDataRequest: Boolean
        get() = "FormData" == requestType

    fun check() = !TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(requestMethod)
            && !TextUtils.isEmpty(requestType) && isReadyRequest
}
