/*
 * Response body that adds an optional QuotesQuarterlyContent to the BaseResponse fields.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuotesQuarterlyResp(
    var content: QuotesQuarterlyContent? = null
) : BaseResponse()
