/*
 * Holds native bar settings sent as strings and turns them into a visibility flag and an ARGB
 * background colour.
 */
package com.prirator.britevik.webview.module

import android.graphics.Color
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebViewBar {

    /**
     * true | false
     */
    var enable: String? = null

    /**
     * web设置的background_color
     */
    var backgroundColor: String? = null

    /**
     * 不透明区域 opacity <= 1
     */
    var opacity: String? = null

    /**
     * 是否显示 native 返回按钮
     */
    var btnBack: WebViewBackBtn? = null

    /**
     * 标题设置
     */
    var nativeTitle: WebViewTitle? = null

    /**
     * 是否显示native bar
     */
    val isShowNativeBar: Boolean
        get() = enable == "true"

    val nativeBarBackgroundColor: Int
        get() {
            // White is the result whenever backgroundColor is missing or is a string that
            // parseColor rejects by throwing.
            var value = Color.WHITE
            try {
                value = Color.parseColor(backgroundColor ?: "#ffffff")
            } catch (ignored: Exception) {
            }
            // Opacity replaces any alpha from the colour string. For example, "0.5" gives 0.5*255
            // = 127.5, truncated to 127. An absent or non-numeric opacity gives 255, and values
            // outside 0..1 are clamped.
            return value.setAlpha(opacity?.toFloatOrNull() ?: 1F)
        }

}

/** This colour with its alpha set from an opacity of 0..1. */
private fun Int.setAlpha(alpha: Float): Int =
    Color.argb((alpha.coerceIn(0F, 1F) * 255).toInt(), Color.red(this), Color.green(this), Color.blue(this))
