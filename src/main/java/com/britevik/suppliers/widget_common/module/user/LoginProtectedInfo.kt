package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginProtectedInfo(
    var eUserId: String = "",
    var safetyMobile: String = "",
    var areaCode: String? = null
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. A null from the parcel becomes "" for
     * eUserId and safetyMobile, while a null areaCode comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString()
    ) {
    }

    /**
     * Order must match the Parcel constructor, or the fields are read back swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eUserId)
        parcel.writeString(safetyMobile)
        parcel.writeString(areaCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginProtectedInfo> {
        override fun createFromParcel(parcel: Parcel): LoginProtectedInfo {
            return LoginProtectedInfo(parcel)
        }

        override fun newArray(size: Int): Array<LoginProtectedInfo?> {
            return arrayOfNulls(size)
        }
    }


}
