/*
 * Response whose content holds a ChatInfo, null by default, extending BaseResponse.
 */
package com.britevik.suppliers.module.chat

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatInfoRsp(
        var content: ChatInfo? = null
) : BaseResponse()
