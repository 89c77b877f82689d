/*
 * Carries a recording flag and an error text between Android components as a Parcelable. The
 * parcel constructor must read the two strings in the same order that writeToParcel writes them.
 */
package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable

data class UploadVideoConfig(
        var canRecord: String = "",
        var err: String = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UploadVideoConfig> {
        override fun createFromParcel(parcel: Parcel): UploadVideoConfig {
            return UploadVideoConfig(parcel)
        }

        override fun newArray(size: Int): Array<UploadVideoConfig?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null read from the parcel becomes an empty string, so both fields stay non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    /**
     * Only the exact string "1" counts as permission, so the empty default gives false.
     */
    fun hasRecordPermission() = canRecord == "1"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(canRecord)
        parcel.writeString(err)
    }

    override fun describeContents(): Int {
        return 0
    }
}
