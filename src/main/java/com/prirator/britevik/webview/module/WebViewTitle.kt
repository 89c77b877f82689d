/*
 * Title settings read from JSON: whether the native title shows, its light or dark look, and its
 * text.
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebViewTitle {

    /**
     * true | false
     */
    var enable: String? = null

    var mode: String? = null

    /**
     * 标题文字
     */
    var content: String? = null

    /**
     * Any mode but "light", null included, gives DARK.
     */
    val nativeTitleMode: WebViewUIMode
        get() = if (mode == "light") WebViewUIMode.LIGHT else WebViewUIMode.DARK

    val isShowNativeTitle: Boolean
        get() = enable == "true"
}
