package com.britevik.future.attachment.model

/**
 * description: 选择图片和文件成功、失败
 *
 */
enum class SelectAttachmentResult {
    // 成功
    SUCCESS,

    // 失败
    ERROR_NORMAL,

    // 没有读取内存权限
    ERROR_NO_STORAGE_PERMISSION,

    // 没有打开相机权限
    ERROR_NO_CAMERA_PERMISSION,

    // sd卡不存在
    ERROR_SD_NOT_EXIST,

    // 文件不存在
    ERROR_ATTACHMENT_NOT_EXIST,

    // 单个文件超过限制大小
    ERROR_ATTACHMENT_OVER_SIZE,

    // 多个文件相加超过限制大小
    ERROR_ATTACHMENTS_OVER_SIZE,

    // 文件类型不支持
    ERROR_ATTACHMENT_TYPE
}
