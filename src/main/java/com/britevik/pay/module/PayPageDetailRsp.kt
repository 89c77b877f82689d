/*
 * Wraps an optional PayPageDetail as content inside a BaseResponse subclass.
 */
package com.britevik.pay.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayPageDetailRsp(
    var content: PayPageDetail? = null
) : BaseResponse()
