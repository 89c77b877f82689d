/*
 * Response body carrying an optional OrderPdfInfo in content, extending BaseResponse.
 */
package com.britevik.suppliers.module.contract

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderPdfInfoRsp(
        var content: OrderPdfInfo? = null
) : BaseResponse()
