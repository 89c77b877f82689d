/*
 * A response that carries optional EndRoomContent on top of the BaseResponse fields; content
 * defaults to null.
 */
package com.britevik.suppliers.live.model

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EndRoomRsp(
        var content: EndRoomContent? = null
): BaseResponse()
