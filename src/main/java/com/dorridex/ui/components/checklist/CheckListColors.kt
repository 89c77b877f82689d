/*
 * Groups the text, background and check-icon colors, each resolved per row state, with one divider
 * color; the adapter passes this bundle unchanged to every row it binds.
 */
package com.dorridex.ui.components.checklist

import androidx.annotation.ColorInt

data class CheckListColors internal constructor(
    /** 文本颜色 */
    val textColors: StateColors,
    /** 单元背景色 */
    val backgroundColors: StateColors,
    /** 图标颜色 */
    val checkIconColors: StateColors,
    /** 分割线颜色 */
    @ColorInt
    val dividerColor: Int,
) {
    override fun toString(): String =
        "FutureCheckListViewColors(textColors=$textColors, backgroundColors=$backgroundColors, " +
            "checkIconColors=$checkIconColors, dividerColor=$dividerColor)"
}
