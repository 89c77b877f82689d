package com.prirator.frame.webview.setting.websettings

import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The web view's settings, with JavaScript and DOM storage on.
 */
open class AgentWebSettings(webView: WebView) {
    val webSettings: WebSettings = webView.settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
    }
}
