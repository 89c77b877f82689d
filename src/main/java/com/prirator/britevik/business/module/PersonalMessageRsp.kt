/*
 * Response body that adds a content field holding personal message data to BaseResponse.
 */
package com.prirator.britevik.business.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalMessageRsp(
    var content:PersonalMessageContent? = null
):BaseResponse()
