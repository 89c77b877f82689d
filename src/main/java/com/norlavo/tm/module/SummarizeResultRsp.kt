package com.norlavo.tm.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * code, err and message are inherited from BaseResponse rather than declared here, so the adapter
 * sets them after construction.
 */
@JsonClass(generateAdapter = true)
data class SummarizeResultRsp(
    var content: SummarizeResultContent? = null
) : BaseResponse()
