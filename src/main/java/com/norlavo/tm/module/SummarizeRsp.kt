/*
 * Response model that adds an optional SummarizeContent to the fields inherited from BaseResponse.
 */
package com.norlavo.tm.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SummarizeRsp(
    var content: SummarizeContent? = null
) : BaseResponse()
