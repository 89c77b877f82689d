/*
 * Shared defaults for the image preview: a colour factory plus sizes. FutureImagePreviewView
 * converts the margins and the button size to pixels through its dp() helper and applies the
 * indicator text size as sp.
 */
package com.dorridex.ui.components.imagepreview

/**
 * 图片预览默认值
 * 统一管理默认颜色和尺寸
 */
object ImagePreviewDefaults {

    // region 默认颜色

    fun createColors(
        backgroundColor: Int = 0xFF000000.toInt(),
        indicatorTextColor: Int = 0xFFFFFFFF.toInt(),
        deleteButtonBackgroundColor: Int = 0x66000000.toInt(),
        deleteButtonIconColor: Int = 0xFFFFFFFF.toInt()
    ): ImagePreviewColors = ImagePreviewColors(
        backgroundColor = backgroundColor,
        indicatorTextColor = indicatorTextColor,
        deleteButtonBackgroundColor = deleteButtonBackgroundColor,
        deleteButtonIconColor = deleteButtonIconColor
    )

    // endregion

    // region 默认尺寸（dp）

    /** 页码指示器距顶部的 dp */
    const val indicatorTopMargin: Float = 16f

    /** 删除按钮距顶部的 dp */
    const val deleteButtonTopMargin: Float = 12f

    /** 删除按钮距右侧的 dp */
    const val deleteButtonEndMargin: Float = 16f

    /** 删除按钮尺寸（dp） */
    const val deleteButtonSize: Float = 32f

    /**
     * Padding steps from large to tiny, in dp as the region heading states.
     */
    const val paddingLarge: Float = 18f
    const val paddingMedium: Float = 16f
    const val paddingSmall: Float = 4f
    const val paddingTiny: Float = 2f

    /** 指示器文字大小 sp */
    const val indicatorTextSize: Float = 14f

    /**
     * In dp, like the other sizes in this region.
     */
    const val indicatorPadding: Float = 20f

    const val strokeWidth: Float = 1f

    // endregion
}
