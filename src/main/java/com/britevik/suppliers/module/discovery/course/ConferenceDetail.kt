/*
 * Holds one conference record that Moshi fills through a generated adapter, with flags and counts
 * kept as strings and begin and end times as epoch milliseconds. The methods turn those raw
 * strings into booleans, numbers and display text. Flags are checked against "1" or against
 * Conference.ShowStatus values. Counts fall back to 0 when they don't parse. Dates are formatted
 * with SimpleDateFormat in the device's default time zone.
 */
package com.britevik.suppliers.module.discovery.course

import android.text.TextUtils
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 活动详情
 */
@JsonClass(generateAdapter = true)
data class ConferenceDetail(
        //会议加密id
        var conferenceIdEncryption: String = "",
        //会议名称
        var conferenceName: String = "",
        //会议开始时间
        var beginTime: Long = Date().time,
        //会议城市
        var conferenceCity: String = "",
        //会议详细地点
        var conferenceAddress: String = "",
        //培训对象
        var participatingObject: String = "",
        ///会议讲师信息
        var teachers: List<ConferenceLecturer>? = arrayListOf(),
        ///会议参与人数
        var participantsAll: String = "",
        ///用户是否报名了此活动的status：
        ///1：是
        ///0：否
        var applyStatus: String = "",
        ///会议结束时间
        var endTime: Long = Date().time,
        ///参与人数
        var participatingNumber: String = "",
        ///剩余名额
        var participantsLeft: String = "",
        ///会议内容
        var conferenceContent: String = "",
        ///会议状态：
        ///建议比较活动显示状态时候  直接比较此状态
        var status: String = "",
        ///活动添加人
        var adderNo: String = "",
        ///用户活动的报名id
        var applyId: String = "",
        ///满意度评价标识
        ///0：否
        ///1：是
        var evaluateFlag: String = "",
        ///会议是否可评价：
        ///0：不可评价
        ///1：可评价
        var canEvaluate: String = "",
        ///满意度评价页面URL链接
        var evaluatePage: String = "",
        ///评价结果URL链接
        var evaluateResultPage: String = "",
        ///签到码
        var authorCode: String = "",
        //签到时间
        var signInTime: String = "",
        //签到标记
        var signInFlag: String = "",
        //是否需要扫码签到
        var needQrCheckIn: String = ""
) {

    fun hasApplied() = applyStatus == "1"
    fun hasConferenceEnded() = status == Conference.ShowStatus.Ended.value
    fun hasConferenceInProgress() = status == Conference.ShowStatus.Process.value
    fun haveEvaluated() = "1".equals(evaluateFlag, true)
    fun canEvaluate() = "1".equals(canEvaluate, true)

    /**
     * Reads the logged-in operator id at call time, so the result changes if the login state
     * changes.
     */
    fun isCurrentUserAdded() = LoginUserInfoManager.getInstance().operatorId == adderNo

    fun isSigned() = "1".equals(signInFlag, true)

    /**
     * All three must hold: the flag is "1", a check-in code is present, and the status is Applied
     * or Process. An Ended conference returns false even when it has a code.
     */
    fun needQrCheckIn() = "1" == needQrCheckIn
            && !TextUtils.isEmpty(authorCode)
            && listOf(Conference.ShowStatus.Applied.value, Conference.ShowStatus.Process.value).contains(status)

    /**
     * 是否可报名
     */
    fun canApplyNow(): Boolean {
        // An empty or non-numeric count counts as 0, which closes signup. For example, "3" with
        // applyStatus "0" gives true, and "abc" gives false.
        val left = participantsLeft.toIntOrNull() ?: 0
        return left > 0 && !hasApplied()
    }

    /**
     * 获取会议时间文案
     * 注意：当开始结束时间在一天内，采用如下格式：2020年07月01日09:30-18:00
     * 注意：当开始结束时间不在一天，采用如下格式：2020年07月01日09:30-2020年07月02日09:00
     */
    fun getConferenceTime(): String {
        // Both ends are formatted to a date-only string, so "same day" means the same calendar day
        // in the default time zone. Locale.ENGLISH keeps the digits ASCII.
        val startDate = SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH).format(beginTime).toString()
        val endDate = SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH).format(endTime).toString()
        // On the same day only the end's hour and minute are added; otherwise the end's full date
        // is repeated.
        val startDateTime = if (startDate == endDate) {
            SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.ENGLISH).format(beginTime) + SimpleDateFormat("-HH:mm", Locale.ENGLISH).format(endTime)
        } else {
            SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.ENGLISH).format(beginTime) + SimpleDateFormat("-yyyy年MM月dd日HH:mm", Locale.ENGLISH).format(endTime)
        }
        return startDateTime
    }

    fun getAllNum() = participatingNumber.toIntOrNull() ?: 0
    fun getLeftNum() = participantsLeft.toIntOrNull() ?: 0
    /**
     * signInTime is read as epoch milliseconds. An empty or unparsable value falls back to 0L and
     * formats as the epoch instant, not as empty text.
     */
    fun getSignTime() = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.ENGLISH).format(signInTime.toLongOrNull() ?: 0L).toString()
}
