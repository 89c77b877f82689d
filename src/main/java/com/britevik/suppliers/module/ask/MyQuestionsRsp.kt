/*
 * Response body carrying optional question content on top of BaseResponse's inherited fields.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyQuestionsRsp(
        var content: MyQuestionsContent? = null
) : BaseResponse()
