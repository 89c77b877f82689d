/*
 * Wraps a calendar content payload in the response fields it inherits from BaseResponse.
 */
package com.britevik.suppliers.module.calendar

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarDataRsp (

        var content: CalendarDataContent? = null

) : BaseResponse()
