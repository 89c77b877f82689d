/*
 * Holds one reply to a question, deserialized by a Moshi-generated adapter and passed between
 * Android components as a Parcelable. The int and string flag fields are read through small
 * predicates, and setSelfLike and setAccept change them locally. The Parcel constructor and
 * writeToParcel must stay in matching field order.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class QuestionReply(
        var replyId :String = "",//回复ID，主键
        var questionId :String = "",//提问ID
        var title :String = "",//回答标题
        var content :String = "",//回答内容
        var replyTime :Long = Date().time,//回答时间
        var readFlag :Int = 0,//是否已查看: 0: 否 1: 是 5:被员工删除
        var replyCount :Int = 0,//回复点赞总数
        var usefull :Int = 0,//是否有用: 0: 中立 1: 有用  2: 无用
        var companyName :String = "",//回复方供应商名
        var adminFlag :Int = 0, //官方回复标记: 0否 1是
        var accountName :String = "",//回复人用户名
        var userLogo :String = "",//回复人头像，官方回复默认为采购中心的头像
        var offFlag :Int = 0,//是否删除: 0: 否 1: 是
        var memberId :String = "",//回复人账号
        var myReplyFlag :Int = 0,//是否为该供应商的回复: 0: 否 1: 是
        var likeCount :Int = 0,//点赞人数
        var acceptedFlag :Int = 0,//是否被采纳, 0：否；1：是
        var selfLiked :Int = 0,//是否被自己点赞
        var auditStatus :String = "",//风控状态判断: 0 待审核 1 审核拒绝 2 审核通过
        var picUrl :MutableList<AskPic>? = ArrayList(),
        var fromCurrentUser: Int = 0) : Parcelable{
    fun isAdmin() = adminFlag == 1
    fun isAccepted() = acceptedFlag == 1
    /**
     * usefull 1 means up, 0 neutral and 2 down; any other value makes all three of these checks
     * false.
     */
    fun isReplyUp() = usefull == 1
    fun isReplyNormal() = usefull == 0
    fun isReplyDown() = usefull == 2
    fun isUnRead() = readFlag == 0
    fun isReplyOff() = offFlag == 1
    fun isMyReply() = myReplyFlag == 1
    fun isSelfLiked() = selfLiked == 1

    /**
     * Does nothing when the requested state already holds, so repeated calls never drift the
     * count. For example selfLiked 0 with likeCount 4 and like = true gives selfLiked 1 and
     * likeCount 5, and a second true call leaves both unchanged.
     */
    fun setSelfLike(like: Boolean){
        if(like == isSelfLiked()){
            return
        }
        selfLiked = if(like) { 1 } else { 0 }
        likeCount = if(like) { likeCount + 1 } else { likeCount - 1 }
    }

    /**
     * Only sets the flag; no other reply is changed here.
     */
    fun setAccept(accept: Boolean) {
        acceptedFlag = if(accept) {1} else {0}
    }

    fun auditReject(): Boolean{
        return auditStatus == "1"
    }

    fun auditIng(): Boolean{
        return auditStatus == "0"
    }

    /**
     * The tag shows while the status is pending ("0") or rejected ("1"); an approved "2" or any
     * other status hides it. Here `or` evaluates both comparisons.
     */
    fun showAduitTag() = (auditStatus == "0") or (auditStatus == "1")

    /**
     * Reads values in exactly the order writeToParcel writes them, so both must change together.
     * Null strings become "" and a null picture list becomes an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(AskPic.CREATOR) ?: ArrayList(),
        parcel.readInt()) {
    }

    /**
     * Each write here must line up, position by position, with a read in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(replyId)
        parcel.writeString(questionId)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeLong(replyTime)
        parcel.writeInt(readFlag)
        parcel.writeInt(replyCount)
        parcel.writeInt(usefull)
        parcel.writeString(companyName)
        parcel.writeInt(adminFlag)
        parcel.writeString(accountName)
        parcel.writeString(userLogo)
        parcel.writeInt(offFlag)
        parcel.writeString(memberId)
        parcel.writeInt(myReplyFlag)
        parcel.writeInt(likeCount)
        parcel.writeInt(acceptedFlag)
        parcel.writeInt(selfLiked)
        parcel.writeString(auditStatus)
        parcel.writeTypedList(picUrl)
        parcel.writeInt(fromCurrentUser)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild instances; newArray returns
     * an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<QuestionReply> {
        override fun createFromParcel(parcel: Parcel): QuestionReply {
            return QuestionReply(parcel)
        }

        override fun newArray(size: Int): Array<QuestionReply?> {
            return arrayOfNulls(size)
        }
    }
}
