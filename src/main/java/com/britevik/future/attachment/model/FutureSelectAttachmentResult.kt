package com.britevik.future.attachment.model

/**
 * SUCCESS is the only good outcome; every other value gives the reason a selection failed.
 */
enum class FutureSelectAttachmentResult {
    /*成功*/
    SUCCESS,

    /* 普通错误 */
    ERROR_NORMAL,

    /* MediaStore 存储权限 */
    ERROR_NO_STORAGE_PERMISSION,

    /* 相机权限 */
    ERROR_NO_CAMERA_PERMISSION,

    /* sd卡不存在 */
    ERROR_SD_NOT_EXIST,

    /* 文件源不存在 */
    ERROR_ATTACHMENT_NOT_EXIST,

    /* 文件过大 */
    ERROR_ATTACHMENT_OVER_SIZE,

    /* 附件总大小过大 */
    ERROR_ATTACHMENTS_OVER_SIZE,

    /* 附件类型错误 */
    ERROR_ATTACHMENT_TYPE
}
