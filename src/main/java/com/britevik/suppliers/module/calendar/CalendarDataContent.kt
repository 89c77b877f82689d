/*
 * Pairs an integer size with a list of CalendarData entries for JSON parsing.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarDataContent (
        // 以天为类目存放所有日期的活动信息
        var size: Int = 0,

        var activityDailyVOList: MutableList<CalendarData>? = mutableListOf()
)
