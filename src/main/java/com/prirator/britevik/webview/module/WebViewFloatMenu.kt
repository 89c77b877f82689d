package com.prirator.britevik.webview.module

import com.squareup.moshi.JsonClass

/**
 * Each isShow flag is true only for the exact lowercase string "true"; null, "TRUE" or "1" all
 * read as false.
 */
@JsonClass(generateAdapter = true)
class WebViewFloatMenu {

    /**
     * true | false
     */
    var showMore: String? = null

    /**
     * true | false
     */
    var showClose: String? = null

    /**
     * true | false
     */
    var showSearch: String? = null

    /**
     * 是否显示 native close 按钮
     */
    val isShowNativeCloseMenu: Boolean
        get() = showClose == "true"

    /**
     * 是否显示 native more 按钮
     */
    val isShowNativeMoreMenu: Boolean
        get() = showMore == "true"

    /**
     * 是否显示 native search 按钮
     */
    val isShowNativeSearch: Boolean
        get() = showSearch == "true"

}
