package com.britevik.suppliers.module.upload

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * 获取剩余容量
 *
 */
@JsonClass(generateAdapter = true)
class MediaCapacityRsp(
    var content: MediaCapacityContent? = null
): BaseResponse()
