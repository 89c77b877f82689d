/*
 * Holds one conference record that Moshi reads from JSON through a generated adapter, with times
 * as epoch milliseconds and flags as strings. The getters build display text on each read, and the
 * boolean helpers treat the flag value "1" as true.
 */
package com.britevik.suppliers.module.discovery.course

import android.text.TextUtils
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@JsonClass(generateAdapter = true)
data class Conference(
    var conferenceIdEncryption: String = "",
    var conferenceName: String = "",
    var beginTime: Long = Date().time,
    var participatingObject: String = "",
    var conferenceCity: String = "",
    var status: String = "",
    var endTime: Long = Date().time,
    var applyId: String = "",
    var authorCode: String = "",
    var signInTime: String = "",
    var evaluateFlag: String = "",
    var canEvaluate: String = "",
    var evaluatePage: String = "",
    var evaluateResultPage: String = "",
    var signInFlag: String = "",
    var needQrCheckIn: String = ""
) {
    /**
     * 0 可报名
     * 1 已报名
     * 2 报名中
     * 3 满员
     * 4 已截止报名
     */
    enum class ShowStatus(var value:String){
        CanApply("0"),Applied("1"),Process("2"),Full("3"),Ended("4")
    }
    /**
     * When begin and end fall on the same calendar day in the default time zone, the end shows
     * only its hour and minute; otherwise both full dates are printed.
     */
    val conferenceTime: String
        get() {
            return if (SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH).format(beginTime) ==
                SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH).format(endTime)
            ) {
                SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.ENGLISH).format(beginTime) +
                    SimpleDateFormat("-HH:mm", Locale.ENGLISH).format(endTime)
            } else {
                SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.ENGLISH).format(beginTime) +
                    SimpleDateFormat("-yyyy年MM月dd日HH:mm", Locale.ENGLISH).format(endTime)
            }
        }
    val signTime: String
        get() {
            // A blank or non-numeric signInTime falls back to 0, so it formats as the epoch start
            // rather than throwing.
            val signT = signInTime.toLongOrNull() ?: 0
            return SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.ENGLISH).format(signT)
        }

    fun haveEvaluated(): Boolean {
        return "1".equals(evaluateFlag, true)
    }

    fun canEvaluate() : Boolean {
        return "1".equals(canEvaluate, true)
    }

    fun isSigned() : Boolean {
        return "1".equals(signInFlag, true)
    }

    /**
     * Also requires a non-empty authorCode and a status of "1" or "2"; any other status, such as
     * Full, returns false.
     */
    fun needQrCheckIn() : Boolean{
        return "1" == needQrCheckIn && !TextUtils.isEmpty(authorCode) && listOf(
            ShowStatus.Applied.value,ShowStatus.Process.value).contains(status)
    }
}
