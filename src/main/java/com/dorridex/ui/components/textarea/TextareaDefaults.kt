/*
 * Holds textarea sizing constants and two factories that turn per-field overrides into a
 * FutureTextareaViewColors. In colors(context), Kotlin evaluates defaults left to right and only
 * for omitted arguments. So context.getColor runs only when cursorColor is omitted, the handle
 * then copies the cursor, and the selection keeps the handle's low 24 bits under a 0x66 top byte.
 * For example, a handle of 0xFF222222 gives 0x66222222. Passing only cursorColor therefore
 * recolors all three, while an explicit selectionBackgroundColor breaks the chain. Both factories
 * pass their arguments one-to-one to the constructor, so a new color field stays at its class
 * default until a matching parameter is added here.
 */
package com.dorridex.ui.components.textarea

import android.content.Context

import com.prirator.future.common.R

/**
 * Every size here is a plain Float that this object never converts to pixels. strokeWidth and
 * cornerRadius are single values with no focused, error or disabled variants.
 */
object TextareaDefaults {
    /** 小巧间距 */
    const val smallSpace: Float = 4f
    /** 中等间距 */
    const val mediumSpace: Float = 12f
    /** 大间距 */
    const val largeSpace: Float = 16f
    /** 容器高度 */
    const val containerHeight: Float = 24f
    /** 小间隙 / 容器内边距 */
    const val smallPadding: Float = 4f
    /** 统一描边宽度 */
    const val strokeWidth: Float = 2f
    /** 圆角半径 */
    const val cornerRadius: Float = 4f
    /** 文字大小基准 */
    const val textSize: Float = 14f
    /** 较大文字大小 */
    const val largeTextSize: Float = 22f

    /**
     * 构造 [FutureTextareaViewColors]：光标色默认取 [context] 的 `R.color.N0`，
     * 句柄色默认同光标色，选区底色默认为句柄色配 0x66 透明度。
     */
    fun colors(
        context: Context,
        textColor: Int = 0xFF222222.toInt(),
        placeholderColor: Int = 0xFFB3B3B3.toInt(),
        counterColor: Int = 0xFF555555.toInt(),
        counterEmptyColor: Int = 0xFF888888.toInt(),
        counterOverLimitColor: Int = 0xFFFF5252.toInt(),
        backgroundColor: Int = 0xFFFFFFFF.toInt(),
        borderColor: Int = 0xFFE6E6E6.toInt(),
        focusedBorderColor: Int = 0xFFE6E6E6.toInt(),
        errorBorderColor: Int = 0xFFFF5252.toInt(),
        errorTextColor: Int = 0xFFFF5252.toInt(),
        requiredAsteriskColor: Int = 0xFFFF5252.toInt(),
        boxBorderColor: Int = 0xFFCED3D9.toInt(),
        disabledBackgroundColor: Int = 0xFFF5F5F5.toInt(),
        disabledTextColor: Int = 0xFFBFBFBF.toInt(),
        disabledBorderColor: Int = 0xFFD9D9D9.toInt(),
        cursorColor: Int = context.getColor(R.color.N0),
        selectionHandleColor: Int = cursorColor,
        selectionBackgroundColor: Int = (selectionHandleColor and 0xFFFFFF) or 0x66000000,
    ): FutureTextareaViewColors = FutureTextareaViewColors(
        textColor = textColor,
        placeholderColor = placeholderColor,
        counterColor = counterColor,
        counterEmptyColor = counterEmptyColor,
        counterOverLimitColor = counterOverLimitColor,
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        focusedBorderColor = focusedBorderColor,
        errorBorderColor = errorBorderColor,
        errorTextColor = errorTextColor,
        requiredAsteriskColor = requiredAsteriskColor,
        boxBorderColor = boxBorderColor,
        disabledBackgroundColor = disabledBackgroundColor,
        disabledTextColor = disabledTextColor,
        disabledBorderColor = disabledBorderColor,
        cursorColor = cursorColor,
        selectionHandleColor = selectionHandleColor,
        selectionBackgroundColor = selectionBackgroundColor,
    )

    /**
     * 无 [context] 的版本：cursorColor 默认为 textColor，
     * 句柄色与选区底色取 [FutureTextareaViewColors] 的默认值。
     */
    @Deprecated(
        message = "无 context 版本读不到 future_cursor_color 应用级资源覆盖（cursorColor 沿用旧语义 = textColor）；请改用 colors(context, ...)",
        replaceWith = ReplaceWith("colors(context)"),
    )
    /**
     * Since the handle and selection colors are not passed to the constructor, they do not follow
     * textColor or cursorColor. A caller who sets textColor to 0xFF007DFA gets that cursor, but
     * the handle stays 0xFF222222 and the selection stays 0x66222222.
     */
    fun colorsWithoutContext(
        textColor: Int = 0xFF222222.toInt(),
        placeholderColor: Int = 0xFFB3B3B3.toInt(),
        counterColor: Int = 0xFF555555.toInt(),
        counterEmptyColor: Int = 0xFF888888.toInt(),
        counterOverLimitColor: Int = 0xFFFF5252.toInt(),
        backgroundColor: Int = 0xFFFFFFFF.toInt(),
        borderColor: Int = 0xFFE6E6E6.toInt(),
        focusedBorderColor: Int = 0xFFE6E6E6.toInt(),
        errorBorderColor: Int = 0xFFFF5252.toInt(),
        errorTextColor: Int = 0xFFFF5252.toInt(),
        requiredAsteriskColor: Int = 0xFFFF5252.toInt(),
        boxBorderColor: Int = 0xFFCED3D9.toInt(),
        disabledBackgroundColor: Int = 0xFFF5F5F5.toInt(),
        disabledTextColor: Int = 0xFFBFBFBF.toInt(),
        disabledBorderColor: Int = 0xFFD9D9D9.toInt(),
        cursorColor: Int = textColor,
    ): FutureTextareaViewColors = FutureTextareaViewColors(
        textColor = textColor,
        placeholderColor = placeholderColor,
        counterColor = counterColor,
        counterEmptyColor = counterEmptyColor,
        counterOverLimitColor = counterOverLimitColor,
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        focusedBorderColor = focusedBorderColor,
        errorBorderColor = errorBorderColor,
        errorTextColor = errorTextColor,
        requiredAsteriskColor = requiredAsteriskColor,
        boxBorderColor = boxBorderColor,
        disabledBackgroundColor = disabledBackgroundColor,
        disabledTextColor = disabledTextColor,
        disabledBorderColor = disabledBorderColor,
        cursorColor = cursorColor,
    )
}
