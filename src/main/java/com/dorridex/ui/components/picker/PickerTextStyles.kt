/*
 * Bundles the text styles for the picker's title, cancel and confirm buttons, and items into one
 * value.
 */
package com.dorridex.ui.components.picker

data class PickerTextStyles(
    val title: PickerTextStyle,
    val cancelButton: PickerTextStyle,
    val confirmButton: PickerTextStyle,
    val item: PickerTextStyle,
) {
    override fun toString(): String =
        "FuturePickerViewTextStyles(title=$title, cancelButton=$cancelButton, confirmButton=$confirmButton, item=$item)"
}
