/*
 * Holds a propKey/propValue string pair that Moshi builds from JSON and that Android can pass in a
 * Parcel. The pair is written field by field and rebuilt through CREATOR.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Industry(
    var propKey: String = "",
    var propValue: String = ""

) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, propKey then propValue; a null string read
     * back becomes "".
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(propKey)
        parcel.writeString(propValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Industry> {
        override fun createFromParcel(parcel: Parcel): Industry {
            return Industry(parcel)
        }

        override fun newArray(size: Int): Array<Industry?> {
            return arrayOfNulls(size)
        }
    }
}
