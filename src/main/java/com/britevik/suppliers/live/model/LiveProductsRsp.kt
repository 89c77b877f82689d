/*
 * Wraps a live product list in a BaseResponse; content defaults to an empty mutable list.
 */
package com.britevik.suppliers.live.model

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveProductsRsp(
        var content: List<LiveProduct>? = mutableListOf()
) : BaseResponse()
