/*
 * Holds a member's own contribution entry, a list of entries and a timestamp, and carries them
 * through Parcel and through the matching Moshi adapter. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and getCurrentMonth derives a month from the stored
 * timestamp.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@JsonClass(generateAdapter = true)
data class MemberContributeContent(
    var myContribute: MemberContribute = MemberContribute(),
    var contributeList: List<MemberContribute>? = mutableListOf(),
    var currentDate: Long = Date().time
) : Parcelable {

    /**
     * Must read in the same order as writeToParcel. A null list is written with a negative length
     * and read back as null, then replaced by an empty list, so null does not survive a round
     * trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MemberContribute::class.java.classLoader) ?: MemberContribute(),
        parcel.createTypedArrayList(MemberContribute.CREATOR) ?: mutableListOf(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(myContribute, flags)
        parcel.writeTypedList(contributeList)
        parcel.writeLong(currentDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberContributeContent> {
        override fun createFromParcel(parcel: Parcel): MemberContributeContent {
            return MemberContributeContent(parcel)
        }

        override fun newArray(size: Int): Array<MemberContributeContent?> {
            return arrayOfNulls(size)
        }
    }

    /** Month (1-12) of [currentDate], or of the present time when no date is set. */
    fun getCurrentMonth(): Int {
        // Uses the default time zone. A March date formats as "03" and parses to 3, and the 0
        // fallback applies only if parsing fails.
        return SimpleDateFormat("MM", Locale.ENGLISH)
            .format(if (currentDate > 0) currentDate else Date().time).toIntOrNull() ?: 0
    }
}
