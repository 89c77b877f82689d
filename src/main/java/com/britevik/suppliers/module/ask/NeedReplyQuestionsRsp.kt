/*
 * A response wrapper that adds a content payload to the fields inherited from BaseResponse.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NeedReplyQuestionsRsp(
        var content: NeedReplyQuestionsContent? = null
) : BaseResponse()
