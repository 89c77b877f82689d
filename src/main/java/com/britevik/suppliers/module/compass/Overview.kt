/*
 * Holds supplier traffic counts parsed from JSON and renders the update timestamp as a
 * year-month-day date for display.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Locale

@JsonClass(generateAdapter = true)
data class Overview(
        var exposureNum: String? = null,
        var inquiryNum: String? = null, // 询盘量
        var updateTimeStamp: String? = null, // 更新时间戳
        var visitNum: String?=null // 浏览量
) {
    fun getUpdateTimeForShow(): String? =
            if (!updateTimeStamp.isNullOrEmpty()) {
                // The string is read as epoch milliseconds; a non-numeric value becomes 0 and
                // formats as the epoch date instead.
                SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH).format(updateTimeStamp!!.toLongOrNull()
                        ?: 0L)
            } else {
                updateTimeStamp
            }
}
