/*
 * Holds a statistics payload. These defaults fill any field whose key is missing from the JSON,
 * while code, err and message are set separately as inherited properties.
 */
package com.britevik.suppliers.module.compass

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatisticsResponse(
    var accountList: List<StatisticsAccount>? = ArrayList(),
    var updateTimeStamp: Long = 0,
    var searchStartTimeStamp: Long = 0,
    var tmSendUsersTotalInfo: String? = "",
    var newBizPersonNumTotalInfo: String? = null,
    var inquiryNumTotalInfo: String? = null
) : BaseResponse()
