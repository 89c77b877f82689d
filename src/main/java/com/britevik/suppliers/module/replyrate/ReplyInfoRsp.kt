/*
 * A response wrapper whose content holds one ReplyInfo, plus a shared two-decimal percent format.
 */
package com.britevik.suppliers.module.replyrate

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReplyInfoRsp(
    var content: ReplyInfo? = null
) : BaseResponse()

const val RATE_FORMAT = "%.2f%%"
