/*
 * One day's calendar entry holding training and activity counts, with checks for any scheduled
 * items and for being the current date.
 */
package com.britevik.suppliers.module.calendar

import com.britevik.suppliers.util.DateUtil
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyCalendar(
    var curDate: String = "",
    var trainingNum: Int = 0,
    var activityNum: Int = 0,
    var weekDayStr: String = "",
    var monthDayNumber: Int = 0
) {

    fun hasActive() = trainingNum + activityNum > 0

    fun isToday() =
        DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd") == curDate
}
