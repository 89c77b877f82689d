/*
 * Groups the eleven ARGB color ints a picker needs into one immutable value, covering the overlay,
 * the sheet, title and button text, item states, the selection bar, the divider and the fade mask;
 * PickerDefaults.createColors fills it with defaults.
 */
package com.dorridex.ui.components.picker

import androidx.annotation.ColorInt

data class PickerColors(
    @ColorInt
    val overlayColor: Int,

    @ColorInt
    val sheetBackgroundColor: Int,

    @ColorInt
    val titleTextColor: Int,

    @ColorInt
    val cancelTextColor: Int,

    @ColorInt
    val confirmTextColor: Int,

    @ColorInt
    val itemTextColor: Int,

    @ColorInt
    val itemTextColorSelected: Int,

    @ColorInt
    val disabledItemTextColor: Int,

    @ColorInt
    val selectionBarColor: Int,

    @ColorInt
    val dividerColor: Int,

    @ColorInt
    val fadeMaskColor: Int,
) {
    /**
     * Replaces the generated string, and each color prints as a signed decimal int, so opaque
     * white shows as -1.
     */
    override fun toString(): String =
        "FuturePickerViewColors(overlayColor=$overlayColor, sheetBackgroundColor=$sheetBackgroundColor, " +
            "titleTextColor=$titleTextColor, cancelTextColor=$cancelTextColor, " +
            "confirmTextColor=$confirmTextColor, itemTextColor=$itemTextColor, " +
            "itemTextColorSelected=$itemTextColorSelected, disabledItemTextColor=$disabledItemTextColor, " +
            "selectionBarColor=$selectionBarColor, dividerColor=$dividerColor, fadeMaskColor=$fadeMaskColor)"
}
