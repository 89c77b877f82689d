/*
 * Holds one marketing campaign's fields, exposes them as an item for CalendarShareManager, and
 * lets the object travel in an Android Parcel. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them: recId first, then the six strings.
 */
package com.britevik.suppliers.module.calendar

import android.os.Parcel
import android.os.Parcelable
import com.britevik.suppliers.business.calendar.CalendarShareManager
import com.squareup.moshi.JsonClass

/**
 * <pre>
 * 营销活动数据类
 * </pre>
 */
@JsonClass(generateAdapter = true)
data class ActivityInfo(
    var recId: Int = 0,
    var campaignName: String = "",
    var campaignType: String = "",
    var campaignStartTime: String = "",
    var campaignEndTime: String = "",
    var status: String = "",
    var campaignTimeType: String = ""
) : CalendarShareManager.CalendarShareItem, Parcelable {
    override fun getItemType(): Int =
        1

    /**
     * A null string in the parcel becomes an empty string, which matches the property defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(recId)
        parcel.writeString(campaignName)
        parcel.writeString(campaignType)
        parcel.writeString(campaignStartTime)
        parcel.writeString(campaignEndTime)
        parcel.writeString(status)
        parcel.writeString(campaignTimeType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator by the name CREATOR, which this companion object carries.
     */
    companion object CREATOR : Parcelable.Creator<ActivityInfo> {
        override fun createFromParcel(parcel: Parcel): ActivityInfo {
            return ActivityInfo(parcel)
        }

        override fun newArray(size: Int): Array<ActivityInfo?> {
            return arrayOfNulls(size)
        }
    }

}
