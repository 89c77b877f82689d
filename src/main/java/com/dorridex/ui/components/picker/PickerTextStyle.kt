/*
 * Describes one text role's size and line height in sp, plus a typeface that defaults to
 * Typeface.DEFAULT.
 */
package com.dorridex.ui.components.picker

import android.graphics.Typeface

data class PickerTextStyle(
    val textSizeSp: Float,
    val lineHeightSp: Float,
    val typeface: Typeface = Typeface.DEFAULT,
) {
    override fun toString(): String =
        "FuturePickerViewTextStyle(textSizeSp=$textSizeSp, lineHeightSp=$lineHeightSp, typeface=$typeface)"
}
