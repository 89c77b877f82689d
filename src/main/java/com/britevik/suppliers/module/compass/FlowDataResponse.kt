/*
 * Response envelope carrying an optional FlowDataContent on top of BaseResponse.
 */
package com.britevik.suppliers.module.compass

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlowDataResponse(
    var content: FlowDataContent? = null
) : BaseResponse()
