/*
 * Holds one follower's state, user name and domain user id, for JSON and as a Parcelable between
 * Android components. writeToParcel and the Parcel constructor must use the same field order.
 */
package com.britevik.suppliers.module.customer.detail

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowerDetail(
        var state: String? = "",
        val userName: String? = "",
        var domainUserId: String? = ""
) : Parcelable {
    /**
     * Reads the three strings in the order writeToParcel writes them. A null that was written
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(state)
        parcel.writeString(userName)
        parcel.writeString(domainUserId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR, which the companion's name
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<FollowerDetail> {
        override fun createFromParcel(parcel: Parcel): FollowerDetail {
            return FollowerDetail(parcel)
        }

        override fun newArray(size: Int): Array<FollowerDetail?> {
            return arrayOfNulls(size)
        }
    }
}
