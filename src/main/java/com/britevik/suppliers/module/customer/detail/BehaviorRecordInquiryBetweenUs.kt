/*
 * Holds a mail record (id, sender, receiver, subject, time and two flags) that can be read from
 * JSON and passed as an Android Parcelable. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.britevik.suppliers.module.customer.detail

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BehaviorRecordInquiryBetweenUs(
    var attached: Boolean = false,
    var inbox: Boolean = false,
    var mailId: String = "",
    var receiver: String = "",
    var sender: String = "",
    var subject: String = "",
    var time: Long = 0
) : Parcelable {

    /**
     * A null string in the parcel becomes an empty string, keeping the properties non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans travel as the bytes 1 or 0, matched by the != 0 test on read.
        parcel.writeByte(if (attached) 1 else 0)
        parcel.writeByte(if (inbox) 1 else 0)
        parcel.writeString(mailId)
        parcel.writeString(receiver)
        parcel.writeString(sender)
        parcel.writeString(subject)
        parcel.writeLong(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BehaviorRecordInquiryBetweenUs> {
        override fun createFromParcel(parcel: Parcel): BehaviorRecordInquiryBetweenUs {
            return BehaviorRecordInquiryBetweenUs(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<BehaviorRecordInquiryBetweenUs?> {
            return arrayOfNulls(size)
        }
    }
}
