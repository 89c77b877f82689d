/*
 * Wraps a page address as the jumpUrl query parameter of a router URI whose host and path point to
 * the in-app WebView relay.
 */
package app.drateto

import com.britevik.suppliers.widget_common.router.RouterUri

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 内置 WebView 使用「NativeToHybird/InnerWebView」中转，页面地址在 query 参数 **jumpUrl**。
 */
object InnerWebViewUrls {
    @JvmStatic
    @JvmOverloads
    fun buildInnerWebViewUrl(url: String): String =
        RouterUri.Builder()
            .withHostAndPath("NativeToHybird/InnerWebView")
            .addParam("jumpUrl", url)
            .build()
}
