/*
 * Carries meeting invite details as nullable strings so they can travel in a Parcel between
 * Android components. writeToParcel writes the nine fields in a fixed order, and CREATOR rebuilds
 * an object through the Parcel constructor, which reads them back in that same order.
 * checkRightTime changes the time fields in place, so calling it before writing to a Parcel
 * decides which times the copy receives.
 */
package com.britevik.suppliers.livemeeting.module.data

import android.os.Parcel
import android.os.Parcelable

class MeetingInviteData() :
    Parcelable {
    var liveType: String? = null
    var expoName: String? = null
    var liveBeginDate: String? = null
    var liveBeginTime: String? = null
    var liveEndDate: String? = null
    var liveEndTime: String? = null
    var link: String? = null
    var tencentRoomNo: String? = null
    var meetingId: String? = null

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    constructor(parcel: Parcel) : this() {
        liveType = parcel.readString()
        expoName = parcel.readString()
        liveBeginDate = parcel.readString()
        liveBeginTime = parcel.readString()
        liveEndDate = parcel.readString()
        liveEndTime = parcel.readString()
        link = parcel.readString()
        tencentRoomNo = parcel.readString()
        meetingId = parcel.readString()
    }

    /**
     * 说明：liveType 为 "1" 时，用 liveBeginDate、liveEndDate 覆盖 liveBeginTime、liveEndTime，并返回 true。
     */
    fun checkRightTime(): Boolean {
        // Only an exact "1" passes; null or any other liveType leaves the times unchanged and
        // returns false.
        val isRight = liveType == "1"
        if (isRight) {
            // The dates overwrite the times even when they are null, so a null liveBeginDate
            // clears liveBeginTime.
            liveBeginTime = liveBeginDate
            liveEndTime = liveEndDate
        }
        return isRight
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveType)
        parcel.writeString(expoName)
        parcel.writeString(liveBeginDate)
        parcel.writeString(liveBeginTime)
        parcel.writeString(liveEndDate)
        parcel.writeString(liveEndTime)
        parcel.writeString(link)
        parcel.writeString(tencentRoomNo)
        parcel.writeString(meetingId)
    }

    companion object CREATOR : Parcelable.Creator<MeetingInviteData> {
        override fun createFromParcel(parcel: Parcel): MeetingInviteData {
            return MeetingInviteData(parcel)
        }

        override fun newArray(size: Int): Array<MeetingInviteData?> {
            return arrayOfNulls(size)
        }
    }
}
