/*
 * Pairs the shared BaseResponse type with a nullable list of LiveContent records.
 */
package com.britevik.suppliers.live.model

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveListRsp(var content: List<LiveContent>? = null) : BaseResponse()
