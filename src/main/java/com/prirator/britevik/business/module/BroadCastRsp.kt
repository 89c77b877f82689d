package com.prirator.britevik.business.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass
import java.util.ArrayList

/**
 *  消息 - response
 */
@JsonClass(generateAdapter = true)
data class BroadCastRsp(
        var content: ArrayList<BroadCastContent>? = null
):BaseResponse()
