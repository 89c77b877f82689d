/*
 * Holds one color per row state and picks among them, with a disabled row taking precedence over
 * selection and, if no disabled color is set, deriving one by fading the unchecked color.
 */
package com.dorridex.ui.components.checklist

import androidx.annotation.ColorInt

data class StateColors internal constructor(
    /** 未选中状态的颜色 */
    @ColorInt
    val unchecked: Int,
    /** 选中状态的颜色 */
    @ColorInt
    val checked: Int,
    /** 禁用状态的颜色 */
    @ColorInt
    val disabled: Int? = null
) {
    /** 禁用颜色：优先使用预设或自动计算 */
    @ColorInt
    internal fun resolveColor(isSelected: Boolean, isEnabled: Boolean): Int =
        when {
            // Fallback example: unchecked 0xFF222222 has alpha 255, scaled to 255*97/255 = 97,
            // giving 0x61222222 while the RGB bits stay unchanged.
            !isEnabled -> disabled ?: applyAlpha(unchecked, disabledAlpha)
            isSelected -> checked
            else -> unchecked
        }

    /** 按 alpha/255 的比例缩放颜色的透明度 */
    private fun applyAlpha(@ColorInt color: Int, alpha: Int): Int {
        // Integer division truncates, so a partly transparent base alpha fades proportionally and
        // alpha 0 stays 0.
        val baseAlpha = (color ushr 24) and 0xFF
        val newAlpha = (baseAlpha * alpha) / 255
        return (newAlpha shl 24) or (color and 0x00FFFFFF)
    }

    override fun toString(): String =
        "FutureCheckListViewStateColors(unchecked=$unchecked, checked=$checked, disabled=$disabled)"

    private companion object {
        /** 禁用时透明度的缩放值（0-255） */
        const val disabledAlpha: Int = 97
    }
}
