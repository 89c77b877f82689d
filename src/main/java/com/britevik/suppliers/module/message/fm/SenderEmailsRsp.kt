/*
 * Response model whose nullable content carries the sender email data, extending BaseResponse.
 */
package com.britevik.suppliers.module.message.fm

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SenderEmailsRsp(
        // 可用的郵箱
        var content: SenderEmailContent? = null
) : BaseResponse()
