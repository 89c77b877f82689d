/*
 * Holds two optional strings and a flag that Moshi reads from JSON and Android passes between
 * components as a Parcel. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them: fclGuide, lclGuide, then manageFIE as one byte.
 */
package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FieConfig(
    var fclGuide: String? = null,
    var lclGuide: String? = null,
    var manageFIE: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fclGuide)
        parcel.writeString(lclGuide)
        // Stored as 1 or 0; the Parcel constructor treats any nonzero byte as true.
        parcel.writeByte(if (manageFIE) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FieConfig> {
        override fun createFromParcel(parcel: Parcel): FieConfig {
            return FieConfig(parcel)
        }

        override fun newArray(size: Int): Array<FieConfig?> {
            return arrayOfNulls(size)
        }
    }
}
