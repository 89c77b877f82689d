/*
 * Holds a question list, an unread count and a timestamp, mapped to JSON by Moshi and passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class MyQuestionsContent(var currentDate: Long = Date().time,
    var unReadQuestionCount: Int = 0,
    var questionList: List<MyQuestion>? = arrayListOf()
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. A null list read back becomes an empty
     * list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.createTypedArrayList(MyQuestion.CREATOR) ?: arrayListOf()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(currentDate)
        parcel.writeInt(unReadQuestionCount)
        parcel.writeTypedList(questionList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyQuestionsContent> {
        override fun createFromParcel(parcel: Parcel): MyQuestionsContent {
            return MyQuestionsContent(parcel)
        }

        override fun newArray(size: Int): Array<MyQuestionsContent?> {
            return arrayOfNulls(size)
        }
    }
}
