package com.britevik.social.model.share

/**
 * IMAGE makes ShareLauncher request storage permission on API 29 and below.
 */
enum class ShareType {

    /**
     * 纯文本
     */
    TEXT,

    /**
     * 网页地址， 包含图片 ，附加文本
     */
    URL,

    /**
     * 图片
     */
    IMAGE

}
