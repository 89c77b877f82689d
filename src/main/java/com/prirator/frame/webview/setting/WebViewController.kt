/*
 * Declares how callers drive a WebView through its loadUrl, postUrl and loadData variants, reload
 * and destroy, and how they reach its JavaScript bridge.
 */
package com.prirator.frame.webview.setting

import com.prirator.frame.webview.utils.WebViewJsBridge

/**
 * 描述:WebView控制接口，包括JSBridge设置等
 */
interface WebViewController {
    /**
     * 加载url
     *
     * @param url
     */
    fun loadUrl(url: String?)

    /**
     * 加载url
     *
     * @param headers
     */
    fun loadUrl(url: String?, headers: Map<String, String?>?)

    fun reload()
    fun postUrl(url: String?, params: ByteArray?)
    fun loadData(data: String?, mimeType: String?, encoding: String?)
    fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?)

    /**
     * Nullable, so callers must handle an implementation that exposes no bridge.
     */
    val jsBridge: WebViewJsBridge?

    fun destroy()
}
