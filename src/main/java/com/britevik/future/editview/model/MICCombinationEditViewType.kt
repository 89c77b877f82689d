package com.britevik.future.editview.model

/**
 * 组合自定义EditView的类型
 */
enum class MICCombinationEditViewType {
    // 标题
    CUSTOM_COMBINATION_TITLE,
    // 自定义EditView
    CUSTOM_COMBINATION_EDIT_VIEW,
    // 输入字符长度限制状态文本
    CUSTOM_COMBINATION_LIMIT_MESSAGE_PARENT,
    // 普通的输入字符长度限制文本
    CUSTOM_COMBINATION_LIMIT_MESSAGE_NORMAL,
    // 输入字符超过限制长度的提示文本
    CUSTOM_COMBINATION_LIMIT_MESSAGE_ERROR,
    // 错误文字提示
    CUSTOM_COMBINATION_ERROR_MESSAGE,
    // 组合自定义EditView的右侧图标
    CUSTOM_COMBINATION_RIGHT_ICON,
    // 带编辑按钮的组合自定义EditView
    CUSTOM_COMBINATION_VIEW_WITH_EDIT_RIGHT
}
