/*
 * Carries a URL and an optional type for previewing images and video, parcelled as url then type.
 * A url read back as null becomes an empty string, while a null type stays null.
 */
package com.britevik.future.attachment.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 预览图片和视屏
 */
data class FutureImageBrowser(var url: String, var type: String? = "") : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FutureImageBrowser> {
        override fun createFromParcel(parcel: Parcel): FutureImageBrowser {
            return FutureImageBrowser(parcel)
        }

        override fun newArray(size: Int): Array<FutureImageBrowser?> {
            return arrayOfNulls(size)
        }
    }
}
