/*
 * Response model carrying an optional ShieldCustomerContent, parsed by a Moshi-generated adapter.
 */
package com.britevik.suppliers.module.customer

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShieldCustomerRsp(var content: ShieldCustomerContent? = null) : BaseResponse()
