/*
 * Response model adding a nullable ExpressRfq list, defaulting to null, to BaseResponse's fields.
 */
package com.britevik.suppliers.module.purchase

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExpressRfqRsp(
        var content: List<ExpressRfq>? = null
) : BaseResponse()
