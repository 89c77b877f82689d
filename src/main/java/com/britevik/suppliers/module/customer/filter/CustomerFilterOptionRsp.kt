/*
 * Response model pairing an optional CustomerFilterOption content with the fields inherited from
 * BaseResponse.
 */
package com.britevik.suppliers.module.customer.filter

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerFilterOptionRsp(
        var content: CustomerFilterOption? = null
) : BaseResponse()
