package com.dorridex.ui.components.upload

import androidx.annotation.ColorInt

/**
 * 颜色配置类，将硬编码的颜色值抽离出来
 * 
 * @property uploadButtonBackgroundColor 上传按钮的背景颜色，默认为浅灰色 (0xFFF5F7FA)
 * @property uploadButtonBorderColor 上传按钮的边框颜色，默认为中灰色 (0xFFB3B3B3)
 * @property uploadButtonIconTint 上传按钮图标的着色颜色，默认为中灰色 (0xFFB3B3B3)
 * @property deleteButtonBackgroundColor 删除按钮的背景颜色，默认为半透明黑色 (0xA6000000)
 * @property deleteButtonIconTint 删除按钮图标的着色颜色，默认为白色 (0xFFFFFFFF)
 * @property errorTextColor 错误文本的颜色，默认为红色 (0xFFFF4D4F)
 * @property helpTextColor 帮助文本的颜色，默认为深灰色 (0xff999999)
 * @property progressColor 进度指示器的颜色，默认为白色 (0xFFFFFFFF)
 * @property fileCardBackgroundColor 文件卡片的背景颜色，默认为浅灰色 (0xFFF4F6F9)
 * @property fileCardBorderColor 文件卡片的边框颜色，默认为浅灰色 (0xFFD9DCDF)
 * @property failedBorderColor 上传失败时文件卡片的边框颜色，默认为红色 (0xFFFF4D4F)
 * @property retryIconBackgroundColor 重试图标的背景颜色，默认为白色 (0xFFFFFFFF)
 * @property retryIconTint 重试图标的着色颜色，默认为深灰色 (0xff333333)
 * @property gifLabelBackgroundColor GIF标签的背景颜色，默认为半透明黑色 (0x80000000)
 * @property gifLabelTextColor GIF标签的文本颜色，默认为白色 (0xFFFFFFFF)
 */
data class FutureUploadViewColors(
    @ColorInt val uploadButtonBackgroundColor: Int = 0xFFF5F7FA.toInt(),
    @ColorInt val uploadButtonBorderColor: Int = 0xFFB3B3B3.toInt(),
    @ColorInt val uploadButtonIconTint: Int = 0xFFB3B3B3.toInt(),
    @ColorInt val deleteButtonBackgroundColor: Int = 0xA6000000.toInt(),
    @ColorInt val deleteButtonIconTint: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val errorTextColor: Int = 0xFFFF4D4F.toInt(),
    @ColorInt val helpTextColor: Int = 0xff999999.toInt(),
    @ColorInt val progressColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val fileCardBackgroundColor: Int = 0xFFF4F6F9.toInt(),
    @ColorInt val fileCardBorderColor: Int = 0xFFD9DCDF.toInt(),
    @ColorInt val failedBorderColor: Int = 0xFFFF4D4F.toInt(),
    @ColorInt val retryIconBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val retryIconTint: Int = 0xff333333.toInt(),
    @ColorInt val gifLabelBackgroundColor: Int = 0x80000000.toInt(),
    @ColorInt val gifLabelTextColor: Int = 0xFFFFFFFF.toInt()
)
