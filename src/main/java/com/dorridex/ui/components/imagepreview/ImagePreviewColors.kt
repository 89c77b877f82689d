/*
 * Immutable colour set that is assigned as a whole to FutureImagePreviewView.colors. Its default
 * values are the same as the defaults of ImagePreviewDefaults.createColors.
 */
package com.dorridex.ui.components.imagepreview

import androidx.annotation.ColorInt

/**
 * 图片预览配色方案
 */
data class ImagePreviewColors(
    /** 页面背景色 */
    @ColorInt val backgroundColor: Int = 0xFF000000.toInt(),
    /** 页码指示器文字颜色 */
    @ColorInt val indicatorTextColor: Int = 0xFFFFFFFF.toInt(),
    /** 删除按钮背景色 */
    @ColorInt val deleteButtonBackgroundColor: Int = 0x66000000.toInt(),
    /** 删除按钮图标颜色 */
    @ColorInt val deleteButtonIconColor: Int = 0xFFFFFFFF.toInt()
) {
    /**
     * Prints each ARGB value as a signed decimal Int, so colours with the high bit set appear
     * negative, under the label FutureImagePreviewViewColors.
     */
    override fun toString(): String =
        "FutureImagePreviewViewColors(backgroundColor=" + backgroundColor +
            ", indicatorTextColor=" + indicatorTextColor +
            ", deleteButtonBackgroundColor=" + deleteButtonBackgroundColor +
            ", deleteButtonIconColor=" + deleteButtonIconColor + ")"
}
