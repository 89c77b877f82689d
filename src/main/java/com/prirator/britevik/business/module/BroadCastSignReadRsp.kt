package com.prirator.britevik.business.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * Response with an optional content payload; code, err and message are not declared here.
 */
@JsonClass(generateAdapter = true)
data class BroadCastSignReadRsp(
    var content: BroadCastSignReadContent? = null

) : BaseResponse()
