/*
 * Wraps an optional ApplyInfoContent as the content of a BaseResponse, null when absent.
 */
package com.britevik.suppliers.module.discovery.course

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyInfoRsp(
        var content: ApplyInfoContent? = null,
): BaseResponse()
