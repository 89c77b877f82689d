/*
 * Response model pairing an optional SnsFeaturedVideoChildContent payload, null by default, with
 * BaseResponse's code, err and message.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsFeaturedVideoChildRes(
        var content: SnsFeaturedVideoChildContent? = null
) : BaseResponse()
