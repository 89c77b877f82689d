/*
 * Carries an APK download's URL, file name, path, length and resume position between Android
 * components through Parcelable.
 */
package com.prirator.britevik.business.module

import android.os.Parcel
import android.os.Parcelable

data class DownloadApkContent(var downloadUrl: String? = null,
                              var fileName: String? = null,
                              var filePath: String? = null,
                              var contentLength: Long = 0,
                              var startPos: Int = 0) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(downloadUrl)
        parcel.writeString(fileName)
        parcel.writeString(filePath)
        parcel.writeLong(contentLength)
        parcel.writeInt(startPos)
    }

    /**
     * Zero means no special objects such as file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because the Android framework finds the Parcelable factory through that static
     * field.
     */
    companion object CREATOR : Parcelable.Creator<DownloadApkContent> {
        override fun createFromParcel(parcel: Parcel): DownloadApkContent {
            return DownloadApkContent(parcel)
        }

        override fun newArray(size: Int): Array<DownloadApkContent?> {
            return arrayOfNulls(size)
        }
    }
}
