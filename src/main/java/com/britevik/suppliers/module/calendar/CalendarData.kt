/*
 * Holds one day's date string and its activity list, which Moshi reads from JSON and Android can
 * pass through a Parcel.
 */
package com.britevik.suppliers.module.calendar

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarData(
        var curDate: String = "",
        var activityDetailVOList: MutableList<ActivityInfo>? = mutableListOf()) :
        Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. A null list read from the parcel
     * becomes an empty list, so a null activityDetailVOList comes back empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.createTypedArrayList(ActivityInfo.CREATOR)?: mutableListOf()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(curDate)
        parcel.writeTypedList(activityDetailVOList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarData> {
        override fun createFromParcel(parcel: Parcel): CalendarData {
            return CalendarData(parcel)
        }

        override fun newArray(size: Int): Array<CalendarData?> {
            return arrayOfNulls(size)
        }
    }
}
