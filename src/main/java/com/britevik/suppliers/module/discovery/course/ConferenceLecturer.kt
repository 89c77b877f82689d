/*
 * Holds one lecturer's four text fields, each defaulting to an empty string, and can be carried
 * through Android Parcels as well as converted to and from JSON with Moshi.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConferenceLecturer(
    var teacherId: String = "",
    var theme: String = "",
    var name: String = "",
    var introduce: String = ""
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, and a null read becomes an empty
     * string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(teacherId)
        parcel.writeString(theme)
        parcel.writeString(name)
        parcel.writeString(introduce)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static factory when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ConferenceLecturer> {
        override fun createFromParcel(parcel: Parcel): ConferenceLecturer {
            return ConferenceLecturer(parcel)
        }

        override fun newArray(size: Int): Array<ConferenceLecturer?> {
            return arrayOfNulls(size)
        }
    }
}
