package com.britevik.suppliers.module.sns.sharerecord

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * 获取分享记录视频产品的结果。
 */
@JsonClass(generateAdapter = true)
data class ShareRecordVideoRsp(
    var content: ShareRecordVideoContent? = null
) : BaseResponse()
