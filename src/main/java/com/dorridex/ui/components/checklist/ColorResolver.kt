/*
 * Supplies fixed layout sizes in dp and the color presets for the two check positions. colorsFor
 * picks the preset by CheckPosition, and each preset's StateColors later resolves one color per
 * row from its selected and enabled flags.
 */
package com.dorridex.ui.components.checklist

import androidx.annotation.ColorInt

internal object ColorResolver {

    /**
     * Row and icon dimensions in dp; as const vals they are inlined at each use site, so changing
     * one needs the users recompiled.
     */
    internal const val rowHeightDp = 48f
    internal const val checkIconSizeDp = 20f
    internal const val iconContainerSizeDp = 22f
    internal const val dividerInsetDp = 20f
    internal const val horizontalPaddingDp = 16f
    internal const val verticalPaddingDp = 12f
    internal const val iconEndPaddingDp = 12f
    internal const val itemSpacingDp = 8f
    internal const val dividerThicknessDp = 1f
    internal const val contentPaddingDp = 16f
    internal const val borderWidthDp = 1f

    /**
     * Standalone divider color, separate from the dividerColor carried inside each preset below.
     */
    @ColorInt internal const val dividerColor = 0xFFF0F1F2.toInt()

    /**
     * Leading preset: text and background stay the same whether checked or not, so only the icon
     * color marks the selected state.
     */
    private fun leadingStyleColors(): CheckListColors =
        CheckListColors(
            textColors =
                StateColors(
                    unchecked = 0xFF222222.toInt(),
                    checked = 0xFF222222.toInt(),
                    disabled = 0xFFB3B3B3.toInt(),
                ),
            backgroundColors =
                StateColors(
                    unchecked = 0xFFFFFFFF.toInt(),
                    checked = 0xFFFFFFFF.toInt(),
                    disabled = 0xFFFFFFFF.toInt(),
                ),
            checkIconColors =
                StateColors(
                    unchecked = 0xFF888888.toInt(),
                    checked = 0xFF000000.toInt(),
                    disabled = 0xFFB3B3B3.toInt(),
                ),
            dividerColor = 0xFFE6E6E6.toInt(),
        )

    /**
     * Trailing preset: the unchecked icon color has alpha 0, so an enabled unchecked row draws an
     * invisible icon, and the mark shows only once checked or disabled.
     */
    private fun trailingStyleColors(): CheckListColors =
        CheckListColors(
            textColors =
                StateColors(
                    unchecked = 0xFF222222.toInt(),
                    checked = 0xFF222222.toInt(),
                    disabled = 0xFFB3B3B3.toInt(),
                ),
            backgroundColors =
                StateColors(
                    unchecked = 0xFFFFFFFF.toInt(),
                    checked = 0xFFFFFFFF.toInt(),
                    disabled = 0xFFFFFFFF.toInt(),
                ),
            checkIconColors =
                StateColors(
                    unchecked = 0x00000000.toInt(),
                    checked = 0xFFE64545.toInt(),
                    disabled = 0xFFB3B3B3.toInt(),
                ),
            dividerColor = 0xFFE6E6E6.toInt(),
        )

    /**
     * Builds a new CheckListColors on every call; since this when is an expression with no else,
     * adding a CheckPosition value will not compile until it gets a branch here.
     */
    internal fun colorsFor(style: CheckPosition): CheckListColors =
        when (style) {
            CheckPosition.Leading -> leadingStyleColors()
            CheckPosition.Trailing -> trailingStyleColors()
        }
}
