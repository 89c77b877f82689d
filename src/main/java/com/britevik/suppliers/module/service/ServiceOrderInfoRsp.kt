/*
 * Response model that adds a nullable content payload of order details to BaseResponse.
 */
package com.britevik.suppliers.module.service

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ServiceOrderInfoRsp : BaseResponse() {
    var content: ServiceOrderInfoContent? = null
}
