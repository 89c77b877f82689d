/*
 * Response body holding an optional QuestionDetail as content, alongside fields inherited from
 * BaseResponse.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionDetailRsp(
    var content: QuestionDetail? = null
) : BaseResponse()
