/*
 * Response whose text content can also be read as a numeric score.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionOrAnswerRsp(
    var content: String = ""
) : BaseResponse() {
    /**
     * Parsed on each read: "12" gives 12, and non-numeric text such as "abc" gives 0.
     */
    val addScore: Int
        get() = content.toIntOrNull() ?: 0
}
