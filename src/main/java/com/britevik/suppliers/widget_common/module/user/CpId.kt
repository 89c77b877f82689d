/*
 * Holds four optional string identifiers and lets them pass through Android Parcels. writeToParcel
 * and the Parcel constructor must use the same field order, because Parcel strings are read back
 * by position.
 */
package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable

data class CpId(
    var CPID: String? = null,
    var LVT: String? = null,
    var cid: String? = null,
    var sid: String? = null) : Parcelable {
    /**
     * Reads in CPID, LVT, cid, sid order to match writeToParcel; a null that was written comes
     * back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(CPID)
        parcel.writeString(LVT)
        parcel.writeString(cid)
        parcel.writeString(sid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it; newArray returns an all-null array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CpId> {
        override fun createFromParcel(parcel: Parcel): CpId {
            return CpId(parcel)
        }

        override fun newArray(size: Int): Array<CpId?> {
            return arrayOfNulls(size)
        }
    }
}
