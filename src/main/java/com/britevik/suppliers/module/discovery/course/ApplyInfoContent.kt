/*
 * Holds ten fields, nine strings and a nullable list of ApplyUser, all defaulting to empty values,
 * and moves them between Android components as a Parcelable and to and from JSON through
 * ApplyInfoContentJsonAdapter. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so any added or reordered field has to change in both places.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyInfoContent(
        var companyName: String = "",
        var contactEmail: String = "",
        var contactPhone: String = "",
        var attendUsers: MutableList<ApplyUser>? = mutableListOf(),
        var isApplyAccount: String = "",
        var applyUser: String = "",
        var applyUserEmail: String = "",
        var memberCount: String = "",
        var conferenceIdEncryption: String = "",
        var adderNo: String = "",
): Parcelable {
    /**
     * Mirrors the write order of writeToParcel; a null string read back becomes an empty string,
     * and a list written as null comes back as an empty list rather than null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.createTypedArrayList(ApplyUser.CREATOR) ?: ArrayList(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(companyName)
        parcel.writeString(contactEmail)
        parcel.writeString(contactPhone)
        parcel.writeTypedList(attendUsers)
        parcel.writeString(isApplyAccount)
        parcel.writeString(applyUser)
        parcel.writeString(applyUserEmail)
        parcel.writeString(memberCount)
        parcel.writeString(conferenceIdEncryption)
        parcel.writeString(adderNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApplyInfoContent> {
        override fun createFromParcel(parcel: Parcel): ApplyInfoContent {
            return ApplyInfoContent(parcel)
        }

        override fun newArray(size: Int): Array<ApplyInfoContent?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Plain string equality against the LoginUserInfoManager instance's operatorId, fetched on
     * every call rather than cached.
     */
    fun isCurrentUserAdd(): Boolean{
        return adderNo == LoginUserInfoManager.getInstance().operatorId
    }

}
