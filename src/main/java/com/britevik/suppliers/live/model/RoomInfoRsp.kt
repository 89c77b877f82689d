/*
 * Response wrapper carrying optional room content alongside BaseResponse's code, err and message.
 */
package com.britevik.suppliers.live.model

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomInfoRsp(
        var content: RoomInfoContent? = null
) : BaseResponse()
