/*
 * Holds an optional StatisticsResponse payload alongside the BaseResponse fields; Moshi generates
 * its adapter.
 */
package com.britevik.suppliers.module.compass

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatisticsBaseResponse(
        var content: StatisticsResponse? = null
) : BaseResponse()
