/*
 * Holds five string fields of a PswReset reply, read from JSON by the Moshi adapter and carried
 * between Android components as a Parcelable. writeToParcel writes the fields in declaration
 * order, and the Parcel constructor reads them back in that same order, so the two must always
 * change together.
 */
package com.britevik.suppliers.module

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PswResetContent(
    var resetKey: String = "",
    var safetyMobile: String = "",
    var eComId: String = "",
    var areaCode: String? = null,
    var email: String? = ""
) :
    Parcelable {

    /**
     * Each null read becomes an empty string, so an areaCode or email written as null comes back
     * as "" rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resetKey)
        parcel.writeString(safetyMobile)
        parcel.writeString(eComId)
        parcel.writeString(areaCode)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by its CREATOR name when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PswResetContent> {
        override fun createFromParcel(parcel: Parcel): PswResetContent {
            return PswResetContent(parcel)
        }

        override fun newArray(size: Int): Array<PswResetContent?> {
            return arrayOfNulls(size)
        }
    }
}
