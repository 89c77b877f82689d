/*
 * Response body that carries an optional OrderDetail as content alongside the fields it inherits
 * from BaseResponse.
 */
package com.britevik.suppliers.module.supervision

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderDetailRsp(var content: OrderDetail? = null) : BaseResponse()
