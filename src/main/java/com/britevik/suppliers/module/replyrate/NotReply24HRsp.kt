/*
 * A response whose content holds one NotReply24H, null by default, extending BaseResponse.
 */
package com.britevik.suppliers.module.replyrate

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotReply24HRsp(var content: NotReply24H? = null) : BaseResponse()
