/*
 * Holds one live room's details, all as strings decoded through a Moshi-generated adapter, and
 * derives status checks, countdown tests and display values from them.
 */
package com.britevik.suppliers.live.model

import android.text.TextUtils
import com.britevik.suppliers.widget_common.util.UiUtils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomInfo (

    var title: String = "",
    var liveStartTime: String = "",
    var countDownToEnd: String = "",
    var countDownToStart: String = "",
    var elapsedLiveTime: String = "",
    var comLogo: String = "",
    var comName: String = "",
    var liveStatus: String = "",
    var isSubscribed: String = "",
    var isStarted: String = "",
    var anchorName: String = "",
    var prodNum: String = "",
    var comId: String = "",
    var eventPic: String = "",
    var shareUrl: String = ""
) {

    fun getElapsedTimeSeconds(): Long {
        // Empty or non-numeric text yields 0 instead of throwing.
        val seconds = elapsedLiveTime.toLongOrNull()
        return seconds ?: 0L
    }


    /**
     * Both status checks need liveStatus "2"; isStarted "1" means paused, any other value means
     * started.
     */
    fun isLiveOnStart() = liveStatus == "2" && isStarted != "1"

    fun isLiveOnPause() = liveStatus == "2" && isStarted == "1"

    /**
     * 直播状态为 "2" 时，仅当开始倒计时大于 0 才返回 true
     */
    fun isLiveBeforeStart(): Boolean {
        if (liveStatus == "2") {
            // Unparsable countdown counts as 0, so it returns false.
            val countDownSeconds = countDownToStart.toLongOrNull() ?: 0L
            if (countDownSeconds <= 0) {
                return false
            }
        }
        return true
    }


    // 直播开始前24小时内
    fun countDownLess24Hours(): Boolean {
        val countDown = countDownToStart.toLongOrNull()
        // The upper bound is one below 86400000, so the countdown is read as milliseconds: 3600000
        // gives true, 0 or unparsable (null) gives false.
        return countDown in 1L..86399999L
    }

    fun getFormatLiveStartTime(): String {
        // Skips formatting and returns "" when no start time is set.
        if (TextUtils.isEmpty(liveStartTime))
            return ""
        return UiUtils.formatTimestamp(liveStartTime, "yyyy-MM-dd HH:mm")
    }
}
