/*
 * Holds the picker's fixed layout sizes and counts as constants, and builds default color and text
 * style objects. createColors returns a PickerColors in which any field can be overridden by a
 * named argument. createTextStyles returns a fresh PickerTextStyles that uses one size for all
 * four text roles.
 */
package com.dorridex.ui.components.picker

import android.graphics.Color

object PickerDefaults {

    const val contentPadding = 8f
    const val titlePadding = 8f
    const val titleSpacing = 4f
    const val buttonPadding = 8f
    const val buttonSpacing = 4f
    const val itemHeight = 40f
    const val selectionBarHeight = 34f
    const val visibleItemCount = 7
    const val fadeMaskAlpha = 0.4f
    const val dividerThickness = 1f
    const val selectionBarThickness = 1f

    /**
     * Each default is an ARGB int, and the overlay is black at alpha 140 of 255, about 55% opaque.
     * Hex literals such as 0xFF222222 are Long in Kotlin, so toInt() keeps the low 32 bits and
     * yields the matching negative ARGB int.
     */
    fun createColors(
        overlayColor: Int = Color.argb(140, 0, 0, 0),
        sheetBackgroundColor: Int = Color.WHITE,
        titleTextColor: Int = 0xFF222222.toInt(),
        cancelTextColor: Int = 0xFF555555.toInt(),
        confirmTextColor: Int = 0xFFE64545.toInt(),
        itemTextColor: Int = 0xFF555555.toInt(),
        itemTextColorSelected: Int = 0xFF222222.toInt(),
        disabledItemTextColor: Int = 0xFFCCCCCC.toInt(),
        selectionBarColor: Int = 0xFFEEEEEE.toInt(),
        dividerColor: Int = 0xFFE6E6E6.toInt(),
        fadeMaskColor: Int = Color.WHITE,
    ): PickerColors {
        return PickerColors(
            overlayColor = overlayColor,
            sheetBackgroundColor = sheetBackgroundColor,
            titleTextColor = titleTextColor,
            cancelTextColor = cancelTextColor,
            confirmTextColor = confirmTextColor,
            itemTextColor = itemTextColor,
            itemTextColorSelected = itemTextColorSelected,
            disabledItemTextColor = disabledItemTextColor,
            selectionBarColor = selectionBarColor,
            dividerColor = dividerColor,
            fadeMaskColor = fadeMaskColor,
        )
    }

    fun createTextStyles(): PickerTextStyles {
        // All four roles get 16sp text on a 24sp line with the default typeface, and a new object
        // is built on each call.
        return PickerTextStyles(
            title = PickerTextStyle(
                textSizeSp = 16f,
                lineHeightSp = 24f,
            ),
            cancelButton = PickerTextStyle(
                textSizeSp = 16f,
                lineHeightSp = 24f,
            ),
            confirmButton = PickerTextStyle(
                textSizeSp = 16f,
                lineHeightSp = 24f,
            ),
            item = PickerTextStyle(
                textSizeSp = 16f,
                lineHeightSp = 24f,
            ),
        )
    }
}
