/*
 * Reply record that is parsed from JSON by a generated Moshi adapter and passed between Android
 * components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together. The helper methods turn the integer
 * flags and the audit status string into booleans for display.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class MyReply(
    /** 问题ID */
    var questionId: String = "",
    /** 问题标题 */
    var title: String = "",
    /** 是否有用 */
    var usefull: Int = 0,
    /** 内容 */
    var content: String = "",
    /** 追评数 */
    var replyCount: Int = 0,
    /** 是否下架 1-是 */
    var offFlag: Int = 0,
    /** 是否采纳 1-是 */
    var acceptedFlag: Int = 0,
    /** 审核状态 0待审核,1拒绝 */
    var auditStatus: String = "",
    /** 回复属于 1-自己的回复 0-其他人的回复 */
    var fromCurrentUser: Int = 0,
    /** 发出时间 */
    var replyTime: Long = Date().time
) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty string, keeping the properties non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong()) {
    }

    /**
     * 审核中
     */
    fun auditIng() = auditStatus == "0"

    /**
     * True only when auditStatus is "1", the rejected state.
     */
    fun auditReject() = auditStatus == "1"

    /**
     * 是否采纳
     */
    fun isReplyAccepted() = acceptedFlag == 1
    /**
     * 是否下架
     */
    fun isReplyOff() = offFlag == 1
    /**
     * 是否有用
     */
    fun isReplyUseful() = usefull == 1

    /**
     * 是否显示审核标签
     */
    fun showAduitTag() = auditIng() || auditReject()

    /**
     * The sequence of strings, ints and the final long must mirror the parcel constructor's reads
     * one for one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(questionId)
        parcel.writeString(title)
        parcel.writeInt(usefull)
        parcel.writeString(content)
        parcel.writeInt(replyCount)
        parcel.writeInt(offFlag)
        parcel.writeInt(acceptedFlag)
        parcel.writeString(auditStatus)
        parcel.writeInt(fromCurrentUser)
        parcel.writeLong(replyTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable factory through a static field named CREATOR, which this named
     * companion provides.
     */
    companion object CREATOR : Parcelable.Creator<MyReply> {
        override fun createFromParcel(parcel: Parcel): MyReply {
            return MyReply(parcel)
        }

        override fun newArray(size: Int): Array<MyReply?> {
            return arrayOfNulls(size)
        }
    }

}
