package com.britevik.suppliers.components.webview

import android.graphics.Bitmap
import android.webkit.WebView

/** The url a page hands over: the redirect/js url, the float bar's "more" url. */
typealias RedirectUrlCallback = (String) -> Unit

/** The page-start hook of WebViewBuilder.withWebViewOnPageStart. */
typealias PageStartedCallback = (WebView?, String?, Bitmap?) -> Unit

/** The page-finished hook of WebViewBuilder.withWebViewOnPageFinished. */
typealias TitleReceivedCallback = (WebView?, String?) -> Unit
