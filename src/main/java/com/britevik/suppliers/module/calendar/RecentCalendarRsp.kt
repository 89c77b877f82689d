/*
 * Response wrapper adding optional RecentCalendarContent to BaseResponse; content defaults to null
 * when not supplied.
 */
package com.britevik.suppliers.module.calendar

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecentCalendarRsp(
        var content: RecentCalendarContent? = null
) : BaseResponse() {

}
