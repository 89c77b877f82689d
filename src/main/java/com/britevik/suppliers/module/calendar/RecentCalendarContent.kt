/*
 * Calendar payload that reports having days only when it is not flagged empty and its day list is
 * neither null nor empty.
 */
package com.britevik.suppliers.module.calendar

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecentCalendarContent(
        var emptyFlag: Boolean = false,
        var dailyCalendarVOList: List<DailyCalendar>? = ArrayList()
) {

    fun hasCalendar(): Boolean {
        return !emptyFlag && !dailyCalendarVOList.isNullOrEmpty()

    }
}
