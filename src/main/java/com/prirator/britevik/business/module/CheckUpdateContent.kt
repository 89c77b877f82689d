package com.prirator.britevik.business.module

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * The server's answer to the update check: whether to update, the release notes, the package
 * size and address, the update type and the new version. Parcelable because the update dialog
 * takes it as an argument; maxType "1" is an update the user may not skip.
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
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString()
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
