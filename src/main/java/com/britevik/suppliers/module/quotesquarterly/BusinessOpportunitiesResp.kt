/*
 * Response body that extends BaseResponse and adds a nullable page of business opportunities in
 * content.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BusinessOpportunitiesResp(
        var content: BusinessOpportunitiesContent? = null
) : BaseResponse()
