/*
 * Response carrying an optional Result as content on a BaseResponse.
 */
package com.britevik.suppliers.live.model

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OperateRsp(
        var content: Result? = null) : BaseResponse()
