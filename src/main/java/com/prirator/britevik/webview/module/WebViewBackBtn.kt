/*
 * Describes the native back button; both derived values accept only exact lowercase strings.
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebViewBackBtn {

    /**
     * true | false
     */
    var enable: String? = null

    var mode: String? = null

    /**
     * native 原生返回按钮的主题颜色
     */
    val nativeBackBtnMode: WebViewUIMode
        get() {
            // Only exactly "light" gives LIGHT; null, "Light" or any other mode falls back to
            // DARK.
            return if (mode == "light") WebViewUIMode.LIGHT else WebViewUIMode.DARK
        }

    /**
     * True only for the exact string "true", so "TRUE" or null hide the button.
     */
    val isShowNativeBackBtn: Boolean
        get() = enable == "true"

}
