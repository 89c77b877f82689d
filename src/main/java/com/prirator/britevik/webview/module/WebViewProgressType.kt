package com.prirator.britevik.webview.module

/** How page loading shows: a bar under the title, or a progress view over the whole page. */
enum class WebViewProgressType {
    TOP_HORIZONTAL, CENTER_FULL;

    companion object {
        @JvmStatic
        fun isShowTopHorizontalProgress(type: WebViewProgressType?): Boolean = type == TOP_HORIZONTAL

        @JvmStatic
        fun isShowCenterFullProgress(type: WebViewProgressType?): Boolean = type == CENTER_FULL
    }
}
