/*
 * Response model extending BaseResponse, with a content string that defaults to empty.
 */
package com.britevik.suppliers.module.customer.detail

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LastLoginRegionRsp(
    var content: String? = ""
) : BaseResponse()
