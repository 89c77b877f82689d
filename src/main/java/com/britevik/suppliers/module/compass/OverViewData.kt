/*
 * Holds the timestamps as strings, plus a list of OverViewInfo entries.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.text.toLongOrNull

@JsonClass(generateAdapter = true)
data class OverViewData(
    var searchStartTimeStamp: String = "0",
    var updateTimeStamp: String = "0",
    var list: MutableList<OverViewInfo>? = mutableListOf()
) {
    /**
     * Treats updateTimeStamp as epoch milliseconds and falls back to 0 for a non-numeric value.
     * Only a blank value is returned as it is.
     */
    fun getUpdateTimeForShow(): String {
        if (updateTimeStamp.isNotBlank()) {
            val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH)
            return sdf.format((updateTimeStamp.toLongOrNull() ?: 0L))
        }
        return updateTimeStamp
    }
}
