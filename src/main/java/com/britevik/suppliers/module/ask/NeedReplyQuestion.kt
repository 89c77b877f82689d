/*
 * Holds one question awaiting a reply and carries it between Android components as a Parcel; a
 * generated Moshi adapter handles its JSON. writeToParcel and the Parcel constructor must keep the
 * same field order, because a Parcel is read back by position, not by name.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class NeedReplyQuestion(
    var questionId: String = "",
    var title: String = "",
    var content: String = "",
    var userName: String = "",
    var addTime: Long = Date().time,
    var deadline: Long = Date().time,
    var isStick: Int = 0,
    var replyCount: Int = 0,
    var currentDate: Long = Date().time,
    var picUrl: MutableList<AskPic>? = mutableListOf(),
    var assigners: MutableList<AskReplier>? = mutableListOf()
) :
    Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null list written there
     * comes back null from createTypedArrayList and is replaced with an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.createTypedArrayList(AskPic.CREATOR) ?: mutableListOf(),
        parcel.createTypedArrayList(AskReplier.CREATOR) ?: mutableListOf()
    ) {
    }

    companion object CREATOR : Parcelable.Creator<NeedReplyQuestion> {
        override fun createFromParcel(parcel: Parcel): NeedReplyQuestion {
            return NeedReplyQuestion(parcel)
        }

        override fun newArray(size: Int): Array<NeedReplyQuestion?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Equality counts as old: with deadline 1000, a currentDate of 1000 returns true.
     */
    fun isQuestionOld(currentDate: Long) = (currentDate >= deadline)

    /**
     * Only the value 1 returns true; 0, 2 or any other value gives false.
     */
    fun isQuestionStick() = (isStick == 1)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(questionId)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(userName)
        parcel.writeLong(addTime)
        parcel.writeLong(deadline)
        parcel.writeInt(isStick)
        parcel.writeInt(replyCount)
        parcel.writeLong(currentDate)
        parcel.writeTypedList(picUrl)
        parcel.writeTypedList(assigners)
    }

    override fun describeContents(): Int {
        return 0
    }
}
