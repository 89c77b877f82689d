/*
 * Wraps an optional SnsShareRecord as content on a BaseResponse, serialized by a Moshi-generated
 * adapter.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsShareRecordResp(
    var content: SnsShareRecord? = null
) : BaseResponse()
