/*
 * Holds one question from the user's question list, parsed from JSON through a generated Moshi
 * adapter and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. currentDate is not written, so a
 * copy rebuilt from a Parcel takes the time of its rebuilding. The top-level functions turn a
 * millisecond timestamp into a short label relative to now.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * @Description: 问答 -> 我的提问（问题列表）
 *
 * 不要忘记同步Parcelable序列化
 */
@JsonClass(generateAdapter = true)
data class MyQuestion (
        var questionId: String = "",  // 问题id
        var title : String = "",  // 问题标题
        var offFlag : Int = 0,
        var content : String = "",  // 问题内容
        var addTime : Long = Date().time, // 问题添加时间
        var replyCount : Int = 0, // 回复总数
        var unReadCount : Int = 0, // 未读
        var deadline : Long = Date().time, // 问答过期时间
        var companyName : String = "", // 公司名称
        var isStick : Int = 0,

        var userName : String = "",
        var picUrl : List<AskPic>? = ArrayList(),  // 图片列表
        var assigners : List<AskReplier>? = ArrayList(), // 回复者列表
        var auditStatus : String = "", // 审核状态 0审核中 1拒绝

        var currentDate: Long = Date().time // 当前时间，不参与Parcelable序列化
) : Parcelable {

    @Suppress("UNUSED")
    companion object CREATOR : Parcelable.Creator<MyQuestion> {
        override fun createFromParcel(parcel: Parcel): MyQuestion {
            return MyQuestion(parcel)
        }

        override fun newArray(size: Int): Array<MyQuestion?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly writeToParcel's order. Null strings become "" and null lists become
     * empty lists, so a rebuilt copy never has null picUrl or assigners.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.createTypedArrayList(AskPic) ?: ArrayList(),
            parcel.createTypedArrayList(AskReplier) ?: ArrayList(),
            parcel.readString() ?: ""
    ) {
    }

    // 是否为关闭问题
    val isQuestionOff
        get() = offFlag == 1

    // 问题是否已过期
    fun isQuestionOld(currentDate: Long) = currentDate >= deadline

    // 审核状态 0审核中 1拒绝
    fun auditIng() = auditStatus == "0"

    fun auditReject() = auditStatus == "1"


    // 展示审核中标签，审核状态为0或1的展示
    fun showAduitTag() = auditStatus == "0" || auditStatus == "1"

    /**
     * Any field added or reordered here must be matched in the Parcel constructor, or later reads
     * pick up the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(questionId)
        parcel.writeString(title)
        parcel.writeInt(offFlag)
        parcel.writeString(content)
        parcel.writeLong(addTime)
        parcel.writeInt(replyCount)
        parcel.writeInt(unReadCount)
        parcel.writeLong(deadline)
        parcel.writeString(companyName)
        parcel.writeInt(isStick)
        parcel.writeString(userName)
        parcel.writeTypedList(picUrl)
        parcel.writeTypedList(assigners)
        parcel.writeString(auditStatus)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}

/**
 * Ignores time and deadline, so the result is always the same as getAddtimeForShow(addTime).
 */
fun getLeastTimeForShow(addTime: Long, time: Long, deadline: Long): String {
    return getAddtimeForShow(addTime)
}

fun getAddtimeForShow(time: Long): String {
    // The pattern's 00:00:00 is literal text. Formatting now and parsing it back gives local
    // midnight today.
    val sdfToday by lazy { SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.ENGLISH) }
    val beginOfToday by lazy { sdfToday.run { parse(format(Date().time)).time } }

    // The literal -01-01 makes the round trip give local midnight on January 1 of the current
    // year.
    val sdfThisYear by lazy { SimpleDateFormat("yyyy-01-01 00:00:00", Locale.ENGLISH) }
    val beginOfThisYear by lazy { sdfThisYear.run { parse(format(Date().time)).time } }

    // Checks run newest first. A time after midnight today shows as HH:mm. One within the 24 hours
    // before that midnight shows as 昨天. Earlier times this year show as MM-dd, and older ones as
    // yyyy-MM-dd.
    return when {
        time >= beginOfToday -> SimpleDateFormat("HH:mm", Locale.ENGLISH).format(time)
        time >= beginOfToday - 86400000 -> "昨天"
        time >= beginOfThisYear -> SimpleDateFormat("MM-dd", Locale.ENGLISH).format(time)
        else -> SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(time)
    }
}
