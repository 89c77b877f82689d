/*
 * Holds one live-stream record decoded by Moshi, with every field a non-null string that defaults
 * to empty. It also derives display strings from the start and end timestamps. Each derived
 * property returns an empty string when its source timestamp is empty, and otherwise passes the
 * timestamp to UiUtils.formatTimestamp with its own pattern.
 */
package com.britevik.suppliers.live.model

import android.text.TextUtils
import com.britevik.suppliers.widget_common.util.UiUtils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveContent(
    var title: String = "",
    var liveStartTime: String = "",
    var liveEndTime: String = "",
    var eventPic: String = "",
    var auditStatus: String = "",
    var liveStatus: String = "",
    var liveId: String = "",
    var comName: String = "",
    var comLogo: String = "",
    var shareUrl: String = "",
    var comId: String = ""
) {
    /**
     * Three spaces separate the date from a 24-hour time, which sets this pattern apart from the
     * single-spaced one in formatLivedBeginTime.
     */
    val formatLiveStartTime: String
        get() = if (TextUtils.isEmpty(liveStartTime)) ""
        else UiUtils.formatTimestamp(liveStartTime, "yyyy-MM-dd   HH:mm")
    /**
     * Uses a 12-hour clock with an AM/PM marker, where formatLiveStartTime uses a 24-hour clock.
     */
    val formatLiveStartTimeShare: String
        get() = if (TextUtils.isEmpty(liveStartTime)) ""
        else UiUtils.formatTimestamp(liveStartTime, "yyyy-MM-dd  hh:mm aa")
    /**
     * Same as formatLiveStartTimeShare, but this pattern also adds seconds.
     */
    val formatLiveStartTimeShareCopy: String
        get() = if (TextUtils.isEmpty(liveStartTime)) ""
        else UiUtils.formatTimestamp(liveStartTime, "yyyy-MM-dd  hh:mm:ss aa")


    val formatLivedBeginTime: String
        get() = if (TextUtils.isEmpty(liveStartTime)) ""
        else UiUtils.formatTimestamp(liveStartTime, "yyyy-MM-dd HH:mm:ss")

    val formatLivedEndTime: String
        get() = if (TextUtils.isEmpty(liveEndTime)) ""
        else UiUtils.formatTimestamp(liveEndTime, "yyyy-MM-dd HH:mm:ss")

}
