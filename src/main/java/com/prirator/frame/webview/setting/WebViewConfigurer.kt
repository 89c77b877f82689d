/*
 * Declares setters that attach a Chrome client, a WebView client or a download listener to a
 * WebView. Each returns a nullable WebViewConfigurer so calls can be chained.
 */
package com.prirator.frame.webview.setting

import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 描述:WebView配置接口
 */
interface WebViewConfigurer {
    fun setWebChromeClient(webview: WebView?, webChromeClient: WebChromeClient?): WebViewConfigurer?
    fun setWebViewClient(webView: WebView?, webViewClient: WebViewClient?): WebViewConfigurer?
    fun setDownloadListener(webView: WebView?, downloadListener: DownloadListener?): WebViewConfigurer?
}
