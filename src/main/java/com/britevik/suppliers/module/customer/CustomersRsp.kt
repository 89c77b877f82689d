/*
 * Response type pairing an optional customer page with the inherited BaseResponse fields.
 */
package com.britevik.suppliers.module.customer

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomersRsp(var content: CustomersContent? = null) : BaseResponse() {
}
