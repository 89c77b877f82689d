/*
 * Update-check response that adds an optional content payload to the inherited base fields.
 */
package com.prirator.britevik.business.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckUpdateRsp(
    var content: CheckUpdateContent? = null
): BaseResponse()
