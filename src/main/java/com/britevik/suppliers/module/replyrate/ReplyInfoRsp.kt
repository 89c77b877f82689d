package com.britevik.suppliers.module.replyrate

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * content stays null when the response has no content key.
 */
@JsonClass(generateAdapter = true)
data class ReplyInfoRsp(
    var content: ReplyInfo? = null
) : BaseResponse()
