/*
 * The response body whose content is a nullable list of Order, built on top of BaseResponse.
 */
package com.britevik.suppliers.module.contract

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContractOrderRsp (
    var content: List<Order>? = null
): BaseResponse()
