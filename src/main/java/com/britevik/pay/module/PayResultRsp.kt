/*
 * A response whose content is a single optional string, extending BaseResponse, with a generated
 * Moshi adapter.
 */
package com.britevik.pay.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayResultRsp(
    var content: String? = null
) : BaseResponse()
