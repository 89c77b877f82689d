/*
 * Declares a response type whose optional content holds an AskProfile, alongside the fields it
 * inherits from BaseResponse.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AskProfileRsp(
    var content: AskProfile? = null
) : BaseResponse()
