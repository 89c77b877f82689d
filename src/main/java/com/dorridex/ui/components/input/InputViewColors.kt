package com.dorridex.ui.components.input

/**
 * The colors of a FutureInputView in each of its states.
 */
data class InputViewColors(
    val textColor: Int,
    val placeholderColor: Int,
    val disabledTextColor: Int,
    val backgroundColor: Int,
    val disabledBackgroundColor: Int,
    val borderColor: Int,
    val focusedBorderColor: Int,
    val errorBorderColor: Int,
    val errorTextColor: Int,
    val disabledBorderColor: Int,
    val clearButtonColor: Int,
    val requiredAsteriskColor: Int,
    val iconColor: Int,
    val cursorColor: Int,
    val selectionHandleColor: Int,
    val selectionBackgroundColor: Int,
)
