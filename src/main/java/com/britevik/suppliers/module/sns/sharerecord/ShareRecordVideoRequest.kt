package com.britevik.suppliers.module.sns.sharerecord

/**
 * 获取分享记录视频产品的请求参数。
 */
data class ShareRecordVideoRequest(
    var type: String? = null
) : BaseShareRecordRequest()
