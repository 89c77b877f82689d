/*
 * Holds the four ARGB colour ints a loading indicator draws with, compared by value.
 */
package com.dorridex.ui.components.loading

import androidx.annotation.ColorInt

/**
 * 加载指示器颜色配置
 */
data class LoadingColors(
    @ColorInt val indicatorColor: Int,
    @ColorInt val trackColor: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val labelColor: Int
) {
    /**
     * Prints each colour as a signed decimal Int, so opaque colours appear negative; for example,
     * 0xFFFFFFFF prints as -1.
     */
    override fun toString(): String =
        "FutureLoadingViewColors(indicatorColor=$indicatorColor, trackColor=$trackColor, backgroundColor=$backgroundColor, labelColor=$labelColor)"
}
