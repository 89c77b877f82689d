/*
 * Groups the native bar, float menu and router settings with a version string that defaults to
 * "1".
 */
package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebViewBarContent {

    var nativeBar: WebViewBar? = null

    var floatMenu: WebViewFloatMenu? = null

    var routerParam: RouterParam? = null

    var version: String? = "1"

}
