/*
 * Holds one dialog text style as a color int, a size in sp and a typeface, along with shared
 * preset instances. Because it is a data class, two styles with the same fields are equal, and
 * copy can change one field while keeping the rest.
 */
package com.dorridex.ui.components.dialog

import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred

/**
 * [FutureDialogTextStyle] — 对话框内单段文本的样式（颜色 / 字号 / [Typeface]）。
 *
 * 实现要点
 * - 纯 [Int] 颜色字段，可直接送进 [android.widget.TextView]（`setTextColor(Int)`、`setTypeface(Typeface)`）。
 * - [textSizeSp] 单位是 sp。
 */
@StabilityInferred(parameters = 0)
data class FutureDialogTextStyle(
    @ColorInt val textColor: Int,
    val textSizeSp: Float,
    val typeface: Typeface = Typeface.DEFAULT,
) {

    /**
     * All four presets use 16 sp. body and plain have identical fields, so they compare equal.
     * bold differs from body only in its bold typeface, and accent differs only in its color.
     */
    companion object {

        /** 粗体变体——16 sp，[Typeface.DEFAULT_BOLD]。 */
        val bold: FutureDialogTextStyle = FutureDialogTextStyle(
            textColor  = 0xFF222222.toInt(),
            textSizeSp = 16f,
            typeface   = Typeface.DEFAULT_BOLD,
        )

        /** 标准正文——16 sp。 */
        val body: FutureDialogTextStyle = FutureDialogTextStyle(
            textColor  = 0xFF222222.toInt(),
            textSizeSp = 16f,
            typeface   = Typeface.DEFAULT,
        )

        /** 强调色变体——16 sp。 */
        val accent: FutureDialogTextStyle = FutureDialogTextStyle(
            textColor  = 0xFFE64545.toInt(),
            textSizeSp = 16f,
            typeface   = Typeface.DEFAULT,
        )

        /** 平台默认变体——系统默认字体（[Typeface.DEFAULT]）、16 sp。 */
        val plain: FutureDialogTextStyle = FutureDialogTextStyle(
            textColor  = 0xFF222222.toInt(),
            textSizeSp = 16f,
            typeface   = Typeface.DEFAULT,
        )
    }
}
