package com.prirator.frame.webview.setting.websettings

import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

/** The X5 web view's settings (WebAgent), with JavaScript and DOM storage on. */
open class BaseWebSettings(private val webView: WebView) {
    init {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
    }

    fun getWebSettings(): WebSettings = webView.settings
}
