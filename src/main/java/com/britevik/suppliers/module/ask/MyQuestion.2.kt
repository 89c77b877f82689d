package com.britevik.suppliers.module.ask

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun getLeastTimeForShow(addTime: Long, time: Long, deadline: Long): String {
    return getAddtimeForShow(addTime)
}

/**
 * Formatting now with a pattern whose time part is literal zeros, then parsing it back, gives
 * midnight (or Jan 1) in the default time zone. 86400000 ms is 24 hours, so the previous calendar
 * day gets the fixed label.
 */
fun getAddtimeForShow(time: Long): String {
    val sdfToday by lazy { SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.ENGLISH) }
    val beginOfToday by lazy { sdfToday.run { parse(format(Date().time)).time } }

    val sdfThisYear by lazy { SimpleDateFormat("yyyy-01-01 00:00:00", Locale.ENGLISH) }
    val beginOfThisYear by lazy { sdfThisYear.run { parse(format(Date().time)).time } }

    return when {
        time >= beginOfToday -> SimpleDateFormat("HH:mm", Locale.ENGLISH).format(time)
        time >= beginOfToday - 86400000 -> "昨天"
        time >= beginOfThisYear -> SimpleDateFormat("MM-dd", Locale.ENGLISH).format(time)
        else -> SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(time)
    }
}
