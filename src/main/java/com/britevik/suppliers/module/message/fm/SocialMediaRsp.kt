/*
 * Response model that adds a nullable SocialMediaContent, defaulting to null, to BaseResponse.
 */
package com.britevik.suppliers.module.message.fm

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocialMediaRsp(var content : SocialMediaContent? = null):BaseResponse()
