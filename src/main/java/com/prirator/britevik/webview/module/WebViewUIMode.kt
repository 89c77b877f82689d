package com.prirator.britevik.webview.module

/** Light or dark look of the web page's back button and title. */
enum class WebViewUIMode {
    LIGHT, DARK
}
