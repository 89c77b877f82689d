package com.dorridex.ui.components.textarea

/**
 * 多行输入框组件配色表。
 */
data class FutureTextareaViewColors(
    val textColor: Int = 0xFF222222.toInt(),
    val placeholderColor: Int = 0xFFB3B3B3.toInt(),
    val counterColor: Int = 0xFF555555.toInt(),
    val counterEmptyColor: Int = 0xFF888888.toInt(),
    val counterOverLimitColor: Int = 0xFFFF5252.toInt(),
    val backgroundColor: Int = 0xFFFFFFFF.toInt(),
    val borderColor: Int = 0xFFE6E6E6.toInt(),

    val focusedBorderColor: Int = 0xFFE6E6E6.toInt(),

    val errorBorderColor: Int = 0xFFFF5252.toInt(),

    val errorTextColor: Int = 0xFFFF5252.toInt(),

    val requiredAsteriskColor: Int = 0xFFFF5252.toInt(),

    val boxBorderColor: Int = 0xFFCED3D9.toInt(),

    val disabledBackgroundColor: Int = 0xFFF5F5F5.toInt(),
    val disabledTextColor: Int = 0xFFBFBFBF.toInt(),
    val disabledBorderColor: Int = 0xFFD9D9D9.toInt(),

    val cursorColor: Int = 0xFF222222.toInt(),
    val selectionHandleColor: Int = 0xFF222222.toInt(),
    val selectionBackgroundColor: Int = 0x66222222,
)
