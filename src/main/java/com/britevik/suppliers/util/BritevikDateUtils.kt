package com.britevik.suppliers.util

object BritevikDateUtils {

    /** The day of the week of a time in milliseconds (a number or a string of digits), e.g. "Monday". */
    @JvmStatic
    fun getWeekday(time: Any?): String = DensityUtil.formatDate(time, "EEEE")
}
