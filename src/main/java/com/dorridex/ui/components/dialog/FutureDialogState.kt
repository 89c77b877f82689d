/*
 * Immutable description of one dialog's text, colours, shape and dismiss rules, with derived flags
 * that decide which parts and buttons are drawn. Changes are made by copying, and Default is the
 * all-defaults instance the controller starts from.
 */
package com.dorridex.ui.components.dialog

import androidx.annotation.ColorInt

/**
 * 弹窗状态（不可变）。
 */
data class FutureDialogState(
    /** 是否可见 */
    val isVisible: Boolean = false,
    /** 变体 */
    val variant: DialogType = DialogType.Alert,
    /** 标题 */
    val title: CharSequence? = null,
    /** 标题样式覆盖 */
    val titleStyle: FutureDialogTextStyle? = null,
    /** 消息正文 */
    val message: CharSequence? = null,
    /** 消息样式覆盖 */
    val messageStyle: FutureDialogTextStyle? = null,
    /** 确认按钮文案 */
    val confirmText: CharSequence? = null,
    /** 确认按钮文字样式覆盖 */
    val confirmTextStyle: FutureDialogTextStyle? = null,
    /** 确认按钮文字颜色 */
    @ColorInt val confirmTextColor: Int? = null,
    /** 取消按钮文案 */
    val cancelText: CharSequence? = null,
    /** 取消按钮文字样式覆盖 */
    val cancelTextStyle: FutureDialogTextStyle? = null,
    @ColorInt val cancelTextColor: Int? = null,
    /** 背景色（ARGB Int） */
    @ColorInt val backgroundColor: Int? = null,
    /** 边框色 */
    @ColorInt val borderColor: Int? = null,
    /** 分隔线颜色 */
    @ColorInt val dividerColor: Int? = null,
    /** 圆角半径（dp） */
    val cornerRadiusDp: Float = 10f,
    /** 背景透明 Alpha */
    val scrimAlpha: Float? = null,
    /** 点击空白处可关闭 */
    val dismissOnClickOutside: Boolean = true,
    /** 返回键可关闭 */
    val dismissOnBackPress: Boolean = true,
    /** 是否存在自定义内容 */
    val hasCustomContent: Boolean = false,
) {
    companion object {
        /**
         * JvmStatic exposes Default as a static getter for Java callers.
         */
        @JvmStatic
        val Default = FutureDialogState()
    }

    /**
     * Null and empty text both count as absent; message follows the same rule.
     */
    val hasTitle: Boolean get() = !title.isNullOrEmpty()
    val hasMessage: Boolean get() = !message.isNullOrEmpty()
    val hasButtons: Boolean get() = hasConfirmButton || hasCancelButton

    /** 是否渲染确认按钮 */
    val hasConfirmButton: Boolean
        get() = when (variant) {
            // Alert and Confirm always draw a confirm button even without confirmText, which then
            // shows the default label.
            DialogType.Alert -> true
            DialogType.Confirm -> true
            // Custom draws a button only when its own text is non-empty, so a Custom dialog with
            // no texts has hasButtons false.
            DialogType.Custom -> !confirmText.isNullOrEmpty()
        }

    /** 是否渲染取消按钮 */
    val hasCancelButton: Boolean
        get() = when (variant) {
            // Alert never draws cancel; Confirm draws it regardless of cancelText.
            DialogType.Alert -> false
            DialogType.Confirm -> true
            DialogType.Custom -> !cancelText.isNullOrEmpty()
        }

    /** 确认按钮实际显示文案（无则默认“确定”） */
    val confirmTextOrDefault: CharSequence
        get() = confirmText?.takeIf { it.isNotEmpty() } ?: "确定"

    /** 取消按钮实际显示文案（无则默认“取消”） */
    val cancelTextOrDefault: CharSequence
        get() = cancelText?.takeIf { it.isNotEmpty() } ?: "取消"
}
