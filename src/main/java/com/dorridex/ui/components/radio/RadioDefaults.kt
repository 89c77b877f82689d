/*
 * Supplies fixed sizes and per-state lookups for radio tags. Callers choose the corner radius by
 * shape, the stroke width by selection and a full color table by RadioVariant. Sizes are bare
 * Floats with no density conversion here, and colors are packed Ints made from hex literals with
 * toInt(). colors() builds a new FutureRadioTagViewColors on every call.
 */
package com.dorridex.ui.components.radio

object RadioDefaults {
    /** Tag 高度 */
    const val tagSize: Float = 30f
    /** Tag 水平内边距 */
    const val padding: Float = 12f
    /** Tag 默认圆角 */
    const val defaultCornerRadius: Float = 4f
    /** Tag 行/列间距 */
    const val spacing: Float = 4f
    /** Round 形状的圆角 */
    const val roundCornerRadius: Float = 1000f
    /** 未选中描边宽度 */
    const val unselectedStrokeWidth: Float = 1f
    /** 选中描边宽度 */
    const val selectedStrokeWidth: Float = 2f
    /** disabled 透明度 */
    const val disabledAlpha: Float = 0.4f
    /** Tag 字号 */
    const val textSize: Float = 14f
    /** 较大字号 */
    const val largeTextSize: Float = 22f

    /** 按 [FutureRadioTagShape] 取 Tag 圆角半径。 */
    fun cornerRadius(shape: FutureRadioTagShape): Float = when (shape) {
        FutureRadioTagShape.Default -> defaultCornerRadius
        // At 1000f this radius is far above half of tagSize (15f), so it exceeds any tag side
        // defined in this object.
        FutureRadioTagShape.Round -> roundCornerRadius
    }

    /** 选中/未选中切换的描边粗细。 */
    fun strokeWidth(selected: Boolean): Float = if (selected) selectedStrokeWidth else unselectedStrokeWidth

    /** 按 variant 返回配色表。 */
    fun colors(variant: RadioVariant): FutureRadioTagViewColors = when (variant) {
        // Default is the only variant whose stroke changes between unselected and selected. It is
        // also the only one whose disabled unselected text color differs from the enabled one.
        RadioVariant.Default -> FutureRadioTagViewColors(
            unselectedFill = 0xFFFFFFFF.toInt(),
            unselectedStroke = 0xFFB3B3B3.toInt(),
            unselectedTextColor = 0xFF222222.toInt(),
            disabledUnselectedTextColor = 0xFF888888.toInt(),
            selectedFill = 0xFFF0F1F2.toInt(),
            selectedStroke = 0xFF222222.toInt(),
            selectedTextColor = 0xFF222222.toInt(),
        )
        // Red uses one value for stroke, text and disabled text in both states. Only the fill
        // changes on selection, along with the width from strokeWidth().
        RadioVariant.Red -> FutureRadioTagViewColors(
            unselectedFill = 0xFFFFFFFF.toInt(),
            unselectedStroke = 0xFFE64545.toInt(),
            unselectedTextColor = 0xFFE64545.toInt(),
            disabledUnselectedTextColor = 0xFFE64545.toInt(),
            selectedFill = 0xFFFDF1F1.toInt(),
            selectedStroke = 0xFFE64545.toInt(),
            selectedTextColor = 0xFFE64545.toInt(),
        )
        RadioVariant.Blue -> FutureRadioTagViewColors(
            unselectedFill = 0xFFFFFFFF.toInt(),
            unselectedStroke = 0xFF007DFA.toInt(),
            unselectedTextColor = 0xFF007DFA.toInt(),
            disabledUnselectedTextColor = 0xFF007DFA.toInt(),
            selectedFill = 0xFFEBF5FF.toInt(),
            selectedStroke = 0xFF007DFA.toInt(),
            selectedTextColor = 0xFF007DFA.toInt(),
        )
    }
}
