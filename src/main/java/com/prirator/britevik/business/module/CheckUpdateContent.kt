package com.prirator.britevik.business.module

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * The content of a version check response (field names as CheckUpdateContentJsonAdapter reads
 * them). updateOrNot "1" means a newer version exists; versionInfo is its version name and
 * remarksUpdate its release notes; upgradeUrl and contentLength describe the package. maxType "1"
 * marks an update the user may not skip. Parcelable so the update dialog can take it as an
 * argument.
 */
@JsonClass(generateAdapter = true)
data class CheckUpdateContent(
    var updateOrNot: String? = null,
    var remarksUpdate: String? = null,
    var contentLength: String? = null,
    var upgradeUrl: String? = null,
    var maxType: String? = null,
    var versionInfo: String? = null
) : Parcelable {

    val isForceUpdate: Boolean
        get() = "1" == maxType

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(updateOrNot)
        parcel.writeString(remarksUpdate)
        parcel.writeString(contentLength)
        parcel.writeString(upgradeUrl)
        parcel.writeString(maxType)
        parcel.writeString(versionInfo)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CheckUpdateContent> {
        override fun createFromParcel(parcel: Parcel): CheckUpdateContent = CheckUpdateContent(parcel)

        override fun newArray(size: Int): Array<CheckUpdateContent?> = arrayOfNulls(size)
    }
}
