package ui.layout

import com.dorridex.ui.components.button.ButtonShape
import com.dorridex.ui.components.button.ButtonSize
import com.dorridex.ui.components.button.ButtonState
import com.dorridex.ui.components.button.EdgePosition

/**
 * 按钮布局计算器。
 *
 * 提供 padding、内容排列、圆角和状态解析的计算方法。
 */
object ButtonLayoutCalculator {

    // ── 私有常量 ────────────────────────────────────────────────────

    /** 水平内边距（dp），跨所有按钮尺寸和样式恒定。 */
    private const val horizontalPadding = 4f

    /** 垂直内边距（dp），跨所有按钮尺寸和样式恒定。 */
    private const val verticalPadding = 4f

    // ── 私有辅助函数 ────────────────────────────────────────────

    /** 按钮尺寸对应的默认圆角半径（dp），供 [computeCornerRadius] 使用。 */
    private fun iconSizeDp(size: ButtonSize): Float = when (size) {
        // Large is 8dp, Default 6dp and Small 4dp. computeCornerRadius still clamps these to half
        // the view height.
        ButtonSize.Large -> 8f
        ButtonSize.Default -> 6f
        ButtonSize.Small -> 4f
    }

    // ── 函数式计算方法 ────────────────────────────────────

    /**
     * 根据 [density]（dp → px 换算因子，即 dp * density = px）将 dp 内边距常量转换为 px。
     *
     * @return 长度为 2 的浮点数组 [padH, padV]（px）。
     */
    fun computePadding(density: Float): FloatArray {
        // Both values are the 4dp constants times density. For example, density 2.5 gives [10f,
        // 10f].
        return floatArrayOf(horizontalPadding * density, verticalPadding * density)
    }

    /**
     * 根据图标可见性、文字宽度、图标尺寸、间距和可用宽度计算内容排列。
     *
     * @param hasIcon      [iconPosition] 处是否显示图标。
     * @param iconPosition 图标显示位置。
     * @param textWidth    文字内容宽度（px）。
     * @param iconSize     图标宽度（px）。
     * @param contentGap   图标与文字之间的间距（px）。
     * @param availableWidth 可用宽度（px）。
     * @return 包含各元素 X 坐标的 [ContentLayout]。
     */
    fun computeContentLayout(
        hasIcon: Boolean,
        iconPosition: EdgePosition,
        textWidth: Int,
        iconSize: Int,
        contentGap: Int,
        availableWidth: Int,
    ): ContentLayout {
        // Without an icon, iconPosition, textWidth and the other sizes are ignored, and the text
        // starts at the content origin.
        if (!hasIcon) {
            // 仅文字模式：返回 textX=0
            return ContentLayout(
                leadIconX = -1,
                textX = 0,
                tailIconX = -1,
            )
        }

        // A width of zero means icon-only whatever iconPosition is, and the icon is always
        // returned as leadIconX. Integer division rounds toward zero: width 101 and icon 24 give
        // 38. An icon wider than the space gives a negative X.
        if (textWidth == 0) {
            // 仅图标模式（无文字）：图标在可用宽度内水平居中
            val centerX = (availableWidth - iconSize) / 2
            return ContentLayout(
                leadIconX = centerX,
                textX = -1,
                tailIconX = -1,
            )
        }

        // 文字 + 图标模式：图标位于文字之前或之后，坐标相对于内容起点。
        return when (iconPosition) {
            // The text follows the icon and gap. For example, icon 16 and gap 8 put the text at
            // 24.
            EdgePosition.Start -> {
                ContentLayout(
                    leadIconX = 0,
                    textX = iconSize + contentGap,
                    tailIconX = -1,
                )
            }
            // availableWidth is not used here. Text 60 and gap 8 put the trailing icon at 68, even
            // past the available width.
            EdgePosition.End -> {
                ContentLayout(
                    leadIconX = -1,
                    textX = 0,
                    tailIconX = textWidth + contentGap,
                )
            }
        }
    }

    /**
     * 根据尺寸、形状、可选的手动圆角和实际视图高度计算圆角半径。
     *
     * - [ButtonShape.Round] → 完全圆角：半径 = [viewHeightDp] / 2。
     * - [ButtonShape.Default] → 使用 [overrideDp]（默认按尺寸取值），
     *   限制在 [0, viewHeightDp/2] 范围内。
     *
     * @param size           按钮尺寸。
     * @param shape          形状变体。
     * @param overrideDp     可选的圆角覆盖值（dp）。
     * @param viewHeightDp   按钮视图的实际高度（dp）。
     * @return 最终圆角半径（dp）。
     */
    fun computeCornerRadius(
        size: ButtonSize,
        shape: ButtonShape,
        overrideDp: Float?,
        viewHeightDp: Float,
    ): Float {
        // Half the height is the largest radius. A height of 36dp caps it at 18dp.
        val maxRadius = viewHeightDp / 2f
        return when (shape) {
            ButtonShape.Round -> maxRadius
            // A null override uses the size default, and a negative override becomes 0. A
            // viewHeightDp below zero makes coerceIn throw, because the range is empty.
            ButtonShape.Default -> (overrideDp ?: iconSizeDp(size)).coerceIn(0f, maxRadius)
        }
    }

    /**
     * 根据启用、加载和按压状态解析 [ButtonState]。
     *
     * 优先级：Disabled > Loading > Pressed > Normal。
     *
     * @return 按钮当前状态。
     */
    fun resolveButtonState(
        enabled: Boolean,
        loading: Boolean,
        pressed: Boolean,
    ): ButtonState = when {
        // Branch order is the priority, so a disabled button reports Disabled even while loading
        // or pressed.
        !enabled -> ButtonState.Disabled
        loading -> ButtonState.Loading
        pressed -> ButtonState.Pressed
        else -> ButtonState.Normal
    }
}
