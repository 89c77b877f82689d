/*
 * Central defaults for a text input component: spacing and size constants in dp, an icon size, an
 * assets-relative icon font path with the glyph string drawn from it, and factory functions that
 * build InputViewColors. The two factories without a Context chain together, with borderColors
 * overriding only three border colours before calling customColors; contextColors likewise
 * forwards to customColorsWithContext. Both colour builders take every colour as a packed ARGB Int
 * and derive the cursor, selection handle and selection fill from earlier parameters, so only the
 * Context version picks up a cursor colour from the R.color.N0 resource.
 */
package com.dorridex.ui.components.input

import android.content.Context
import com.prirator.future.common.R

/**
 * FutureTextField 默认值配置。
 * 集中定义输入框如 fieldHeight 等的取值
 */
object TextFieldDefaults {

    // ================================ 间距与尺寸（dp） ================================

    /** 内容内边距（左右） */
    const val ContentPadding = 20f

    /** 最小触摸热区高度 */
    const val MinTouchHeight = 48f

    /** 字段高度 */
    const val FieldHeight = 48f

    /** 圆角大小（标准） */
    const val CornerRadius = 8f

    /** 标签与输入框间距 */
    const val LabelSpacing = 24f

    /** 帮助文本间距（错误/辅助文本） */
    const val HelperTextSpacing = 14f

    /** 前缀间距 */
    const val PrefixSpacing = 22f

    /** 图标内边距 */
    const val IconPadding = 16f

    /** 非常小的间距（dp） */
    const val SpacingTiny = 4f

    /** 小间距（dp） */
    const val SpacingSmall = 4f

    /** 极细间距（dp） */
    const val SpacingHairline = 2f

    /** 图标-文本间距 */
    const val IconGap = 12f

    /** 标签与星号间距 */
    const val ClearIconGap = 10f

    /** XL 间距（dp） */
    const val SpacingXl = 36f

    // ================================ 图标 ================================

    /** 图标大小（逻辑单位） */
    const val IconSize = 18f

    /** 输入框图标字体资源路径（assets 相对路径，包含扩展名） */
    const val IconFontPath = "fonts/micon-2025.ttf"

    /** 图标字符（与字体 glyph 映射） */
    val IconText = "\uED11"

    // ================================ 颜色 ================================

    /**
     * 创建输入框颜色配置
     * @param borderColor 边框颜色
     * @param focusedBorderColor 聚焦边框颜色
     * @param disabledBorderColor 禁用边框颜色
     * @return 输入框颜色配置
     */
    @Deprecated(
        message = "无 context 版本读不到 future_cursor_color 应用级资源覆盖（cursorColor 沿用旧语义 = textColor）；请改用 boxedColors(context, ...)",
        replaceWith = ReplaceWith("boxedColors(context)"),
    )
    /**
     * Passes only the three border colours to customColors, whose own defaults fill every other
     * field. Its defaults differ from customColors', so borderColors() gives a 0xFFCED3D9 idle
     * border and a 0xFF888888 focused border, while customColors() gives 0xFFE6E6E6 for both. The
     * error border is not a parameter here and stays 0xFFFF5252. The cursor follows the default
     * text colour 0xFF222222 rather than any resource, which is what the deprecation message
     * refers to.
     */
    fun borderColors(
        borderColor: Int = 0xFFCED3D9.toInt(),
        focusedBorderColor: Int = 0xFF888888.toInt(),
        disabledBorderColor: Int = 0xFFCED3D9.toInt()
    ) = customColors(
        borderColor = borderColor,
        focusedBorderColor = focusedBorderColor,
        disabledBorderColor = disabledBorderColor
    )

    /**
     * 上下文色板
     */
    fun contextColors(
        context: Context,
        borderColor: Int = 0xFFCED3D9.toInt(),
        focusedBorderColor: Int = 0xFF888888.toInt(),
        disabledBorderColor: Int = 0xFFCED3D9.toInt()
    ) = customColorsWithContext(
        context = context,
        borderColor = borderColor,
        focusedBorderColor = focusedBorderColor,
        disabledBorderColor = disabledBorderColor
    )

    /**
     * 创建自定义颜色配置
     */
    @Deprecated(
        message = "无 context 版本读不到 future_cursor_color 应用级资源覆盖（cursorColor 沿用旧语义 = textColor）；请改用 colors(context, ...)",
        replaceWith = ReplaceWith("colors(context)"),
    )
    /**
     * Kotlin evaluates default arguments left to right, so the last three defaults chain:
     * cursorColor takes whatever textColor resolved to, selectionHandleColor takes cursorColor,
     * and selectionBackgroundColor keeps the handle's RGB under a 0x66 alpha. With all defaults,
     * textColor 0xFF222222 gives a cursor and handle of 0xFF222222. Masking with 0x00FFFFFF leaves
     * 0x00222222, and ORing with 0x66000000 gives 0x66222222. Passing only cursorColor therefore
     * also recolours the handle and the selection fill. An explicit selectionHandleColor changes
     * the fill but not the cursor, and an explicit selectionBackgroundColor breaks the chain
     * entirely.
     */
    fun customColors(
        textColor: Int = 0xFF222222.toInt(),
        placeholderColor: Int = 0xFFB3B3B3.toInt(),
        disabledTextColor: Int = 0xFF888888.toInt(),
        backgroundColor: Int = 0xFFFFFFFF.toInt(),
        disabledBackgroundColor: Int = 0xFFF4F4F4.toInt(),
        borderColor: Int = 0xFFE6E6E6.toInt(),
        focusedBorderColor: Int = 0xFFE6E6E6.toInt(),
        errorBorderColor: Int = 0xFFFF5252.toInt(),
        errorTextColor: Int = 0xFFFF5252.toInt(),
        disabledBorderColor: Int = 0xFFE6E6E6.toInt(),
        clearButtonColor: Int = 0xFFB3B3B3.toInt(),
        requiredAsteriskColor: Int = 0xFFFF5252.toInt(),
        iconColor: Int = 0xFFB3B3B3.toInt(),
        cursorColor: Int = textColor,
        selectionHandleColor: Int = cursorColor,
        // alpha 0x66（≈40%）填充，与 context 版保持一致
        selectionBackgroundColor: Int = 0x66000000 or (selectionHandleColor and 0x00FFFFFF),
    ) = InputViewColors(
        textColor = textColor,
        placeholderColor = placeholderColor,
        disabledTextColor = disabledTextColor,
        backgroundColor = backgroundColor,
        disabledBackgroundColor = disabledBackgroundColor,
        borderColor = borderColor,
        focusedBorderColor = focusedBorderColor,
        errorBorderColor = errorBorderColor,
        errorTextColor = errorTextColor,
        disabledBorderColor = disabledBorderColor,
        clearButtonColor = clearButtonColor,
        requiredAsteriskColor = requiredAsteriskColor,
        iconColor = iconColor,
        cursorColor = cursorColor,
        selectionHandleColor = selectionHandleColor,
        selectionBackgroundColor = selectionBackgroundColor,
    )

    /**
     * 创建带 Android 上下文的自定义颜色配置
     *
     * [cursorColor] 默认读取 R.color.N0，[selectionHandleColor] 默认跟随 [cursorColor]，
     * [selectionBackgroundColor] 默认为 [selectionHandleColor] 叠加 0x66 alpha。
     *
     * 调用方可显式覆盖 cursorColor/selectionHandleColor，
     * 显式覆盖时 selectionBackgroundColor 也应相应显式传入；否则沿用默认值。
     */
    fun customColorsWithContext(
        context: Context,
        textColor: Int = 0xFF222222.toInt(),
        placeholderColor: Int = 0xFFB3B3B3.toInt(),
        disabledTextColor: Int = 0xFF888888.toInt(),
        backgroundColor: Int = 0xFFFFFFFF.toInt(),
        disabledBackgroundColor: Int = 0xFFF4F4F4.toInt(),
        borderColor: Int = 0xFFE6E6E6.toInt(),
        focusedBorderColor: Int = 0xFFE6E6E6.toInt(),
        errorBorderColor: Int = 0xFFFF5252.toInt(),
        errorTextColor: Int = 0xFFFF5252.toInt(),
        disabledBorderColor: Int = 0xFFE6E6E6.toInt(),
        clearButtonColor: Int = 0xFFB3B3B3.toInt(),
        requiredAsteriskColor: Int = 0xFFFF5252.toInt(),
        iconColor: Int = 0xFFB3B3B3.toInt(),
        cursorColor: Int = context.getColor(R.color.N0),
        selectionHandleColor: Int = cursorColor,
        selectionBackgroundColor: Int = 0x66000000 or (selectionHandleColor and 0x00FFFFFF),
    ) = InputViewColors(
        textColor = textColor,
        placeholderColor = placeholderColor,
        disabledTextColor = disabledTextColor,
        backgroundColor = backgroundColor,
        disabledBackgroundColor = disabledBackgroundColor,
        borderColor = borderColor,
        focusedBorderColor = focusedBorderColor,
        errorBorderColor = errorBorderColor,
        errorTextColor = errorTextColor,
        disabledBorderColor = disabledBorderColor,
        clearButtonColor = clearButtonColor,
        requiredAsteriskColor = requiredAsteriskColor,
        iconColor = iconColor,
        cursorColor = cursorColor,
        selectionHandleColor = selectionHandleColor,
        selectionBackgroundColor = selectionBackgroundColor,
    )
}
