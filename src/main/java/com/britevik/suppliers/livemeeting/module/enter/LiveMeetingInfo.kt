/*
 * Holds one live meeting's details, part filled from the server reply and part assembled locally,
 * and turns its start and end into display text.
 */
package com.britevik.suppliers.livemeeting.module.enter

import com.prirator.frame.common.util.DateFormatter

data class LiveMeetingInfo(
    //解析拼接的字段
    var bannerPicUrl: String = "",
    var companyName: String = "",
    var entry: Boolean = false,//当前用户是否可进入会议室
    //接口返回字段
    var expoId: String = "",//展会id，非必填
    var expoNameCn: String = "",//展会中文名称，非必填
    var expoName: String = "",//展会英文名称，非必填
    var hostStatus: String = "",
    var liveBeginDate: String = "",//直播时间信息，非必填
    var liveBeginTime: String = "",//开始时间，直播类型为录播时使用，否则为空
    var liveEndDate: String = "",
    var liveEndTime: String = "",//结束时间，直播类型为录播时使用，否则为空
    var liveId: String = "",//直播间id，非必填
    var meetingId: String = "",//会议id
    var meetingStatus: Int = 0, //2-直播中   1-预约中   3-直播结束
    var privateFlag: Boolean = false,//是否私有
    var tencentRoomNo: String = "",//腾讯直播房间号
    var msg: String = "",

    var userName:String = "",
    var host: Boolean = false,
    var liveType: String = "" ,//直播形式 1.直播 3.录播
) {
    /** 会议时间信息 */
    fun getMeetingTimeInfo(): String {
        try {
            var begin: String?
            var end: String?
            if (liveType == "1") {//直播
                // Live type "1" overwrites the time fields with the date strings, so formatTime
                // reads dates here and the object keeps the changed values after the call.
                liveBeginTime = liveBeginDate
                liveEndTime = liveEndDate
            }
            begin = DateFormatter.formatTime(liveBeginTime)
            end = DateFormatter.formatTime(liveEndTime)
            // Type "1" gives begin date and time, then "to", then end date and time on three
            // lines; any other type puts the date range on one line and the time range below it.
            return if (liveType == "1") {
                "${DateFormatter.formatDate(liveBeginDate)} $begin\n" +
                        "to\n" + "${DateFormatter.formatDate(liveEndDate)} $end"
            } else {
                "${DateFormatter.formatDate(liveBeginDate)}-${DateFormatter.formatDate(liveEndDate)}\n" +
                        "$begin-$end"
            }
        } catch (e: Exception) {
            // Any formatting exception makes the caller get an empty string.
            e.printStackTrace()
            return ""
        }
    }
}
