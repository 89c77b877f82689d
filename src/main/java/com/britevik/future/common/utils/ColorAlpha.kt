/*
 * Sets the alpha channel of a packed ARGB color int.
 */
package com.britevik.future.common.utils

import androidx.annotation.ColorInt
import androidx.annotation.IntRange

object ColorAlpha {

    /**
     * 将颜色值和一个透明度参数组合生成带透明度的颜色值
     *
     * @param alpha 透明度
     * @param color 没有透明度的颜色值
     */
    @JvmStatic
    fun withAlpha(@ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int): Int {
        // Clears the top byte, then ORs in the alpha: 0x00FF0000 with alpha 128 gives 0x80FF0000.
        return color and 0x00FFFFFF or (alpha shl 24)
    }
}
