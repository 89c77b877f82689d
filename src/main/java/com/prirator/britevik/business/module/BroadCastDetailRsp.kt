package com.prirator.britevik.business.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * api 消息 - response
 */
@JsonClass(generateAdapter = true)
data class BroadCastDetailRsp(
        var content: BroadCastDetailContent? = null
) : BaseResponse()
