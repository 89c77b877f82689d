package com.prirator.frame.webview.setting.client

import com.tencent.smtt.sdk.WebViewClient

/** The X5 client at the end of a WebAgent's client chain: the web view's default handling. */
open class DefaultWebViewClient : WebViewClient()
