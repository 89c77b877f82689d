/*
 * Holds one question's details as a Moshi JSON model that is also Parcelable, so it can be passed
 * between Android components. The secondary constructor reads fields in the order writeToParcel
 * writes them, and CREATOR routes unparcelling through that constructor. The helper methods turn
 * numeric and string codes into booleans for display logic: audit status "0" is pending and "1" is
 * rejected, offFlag 1 means off the shelf, isStick 1 means pinned, and isAdmin 1 means admin view.
 * Expiry is judged by comparing the server-supplied currentDate with deadline.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.util.Date

/*
 * 提问详情
 */
@JsonClass(generateAdapter = true)
data class QuestionDetail(
        var currentDate: Long = Date().time, // Long-当前时间，与deadline配合，判断是否过期
        var questionId: String = "",         // String-问题主键,
        var title: String = "",              // String-问题标题,
        var offFlag: Int = 0,                // int-0上架1下架
        var content: String = "",            // 问题正文,
        var addTime: Long = Date().time,             // Long-提问时间(时间戳),
        var replyCount: Int = 0,             // Int-总回复数,
        var unReadCount:Int = 0,             // Int-未读提问数，采购商为未读回复数
        var deadline: Long = Date().time,            // Long-截止时间(时间戳)
        var companyName: String = "",        // String-企业名称
        var isStick: Int = 0,
        var userName: String = "",           // 提问人
        var isAdmin: Int = 0,              // int供应商:0-是自己 1-是别人
        var picUrl: List<AskPic>? = arrayListOf(),
        var assigners: List<AskReplier>? = arrayListOf(),
        var auditStatus: String = "",
        var replylist: List<QuestionReply>? = arrayListOf()

        ) : Parcelable {
    /**
     * Must read fields in exactly the order writeToParcel writes them; moving one line on either
     * side shifts every later field. A null string or list becomes "" or an empty list, so a null
     * picUrl that is parcelled comes back as an empty list, not null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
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
            parcel.readInt(),
            parcel.createTypedArrayList(AskPic.CREATOR) ?: arrayListOf(),
            parcel.createTypedArrayList(AskReplier.CREATOR) ?: arrayListOf(),
            parcel.readString() ?: "",
            parcel.createTypedArrayList(QuestionReply.CREATOR) ?: arrayListOf()
    ) {
    }

    //待审核或审核拒绝状态时显示审核标签，其他显示原始时间
    fun showAduitTag(): Boolean {
        return auditStatus == "0" || auditStatus == "1"
    }

    /**
     * 是否已过截止时间
     */
    fun isQuestionOld(): Boolean {
        // The check is inclusive, so a question counts as expired at the deadline itself:
        // currentDate 1000 and deadline 1000 give true.
        return currentDate >= deadline
    }

    /**
     * 是否已下架
     */
    fun isQuestionOff(): Boolean {
        return offFlag == 1
    }

    /**
     * 是否已置顶
     */
    fun isQuestionStick(): Boolean {
        return isStick == 1
    }

    /**
     * Stops at the first reply whose isMyReply() is true. A null or empty replylist returns false.
     * The null check before the loop is what lets the !! below go through.
     */
    fun hasMyReply(): Boolean {
        if (!replylist.isNullOrEmpty()) {
            for (reply in replylist!!) {
                if (reply.isMyReply()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否是管理员视角，需要考虑是供应商管理人员还是采购商
     */
    fun isAdminView(): Boolean {
        return isAdmin == 1
    }

    /**
     * 是否待审核
     */
    fun auditIng(): Boolean {
        return auditStatus == "0"
    }

    /**
     * 是否审核拒绝
     */
    fun auditReject(): Boolean {
        return auditStatus == "1"
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(currentDate)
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
        parcel.writeInt(isAdmin)
        parcel.writeTypedList(picUrl)
        parcel.writeTypedList(assigners)
        parcel.writeString(auditStatus)
        parcel.writeTypedList(replylist)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<QuestionDetail> {
        override fun createFromParcel(parcel: Parcel): QuestionDetail {
            return QuestionDetail(parcel)
        }

        override fun newArray(size: Int): Array<QuestionDetail?> {
            // Returns an array of nulls that the framework fills one element at a time.
            return arrayOfNulls(size)
        }
    }


}
