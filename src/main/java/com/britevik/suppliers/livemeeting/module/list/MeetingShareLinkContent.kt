/*
 * Holds a share link and a room number and carries them through an Android Parcel. writeToParcel
 * writes link and then tencentRoomNo, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.britevik.suppliers.livemeeting.module.list

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播分享responce content
 * @property tencentRoomNo    腾讯云房间号
 * @property link             分享的实际链接
 */
data class MeetingShareLinkContent(
        var link: String? = null,
        var tencentRoomNo: String? = null
) : Parcelable {

    /**
     * The reads must follow the write order in writeToParcel, or the two fields would come back
     * swapped.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(link)
        parcel.writeString(tencentRoomNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MeetingShareLinkContent> {
        override fun createFromParcel(parcel: Parcel): MeetingShareLinkContent {
            return MeetingShareLinkContent(parcel)
        }

        override fun newArray(size: Int): Array<MeetingShareLinkContent?> {
            return arrayOfNulls(size)
        }
    }
}
