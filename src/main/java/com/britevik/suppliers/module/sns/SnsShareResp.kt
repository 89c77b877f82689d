/*
 * Moshi response whose optional content holds an SnsShare, defaulting to null.
 */
package com.britevik.suppliers.module.sns

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsShareResp(
    var content: SnsShare? = null
): BaseResponse()
