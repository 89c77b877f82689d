/*
 * Holds two strings, small and origin, that Moshi can read from JSON and that Android can pass
 * between components as a Parcelable. The parcel constructor reads both back in the order
 * writeToParcel writes them. It turns a null read into an empty string, so neither field is ever
 * null.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AskPic(
        var small: String = "",
        var origin: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(small)
        parcel.writeString(origin)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AskPic> {
        override fun createFromParcel(parcel: Parcel): AskPic {
            return AskPic(parcel)
        }

        override fun newArray(size: Int): Array<AskPic?> {
            return arrayOfNulls(size)
        }
    }
}
