package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Locale

@JsonClass(generateAdapter = true)
data class BusinessOpportunity(
    var receiverMsgCnt: String? = null,
    var rfqYetQuoteCnt: String? = null,
    var tmSendUsers: String? = null,
    var newBizPersonNum: String? = null,
    var updateTimeStamp: String? = null
) {

    /**
     * Formats the millisecond timestamp as year and month; returns it unchanged when null or empty.
     */
    fun getUpdateTimeForShow(): String? =
        updateTimeStamp?.let {
            // A bare return here leaves the whole function, so an empty string comes back as it
            // was, not formatted.
            if (it.isEmpty()) {
                return updateTimeStamp
            }
            val newFormat = SimpleDateFormat("yyyy年MM月", Locale.ENGLISH)
            // Non-numeric text falls back to 0 and shows the epoch month in the default time zone,
            // e.g. "abc" gives 1970年01月 at UTC+8.
            newFormat.format(it.toLongOrNull() ?: 0L)
        }

}
