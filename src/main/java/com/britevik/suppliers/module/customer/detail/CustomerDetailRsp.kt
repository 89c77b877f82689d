/*
 * Response body that pairs the BaseResponse fields with optional customer detail content.
 */
package com.britevik.suppliers.module.customer.detail

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerDetailRsp(
    var content: CustomerDetailContent? = null
) : BaseResponse()
