/*
 * Holds a pair of strings that can be passed through an Android Parcel, read or written as JSON
 * through Moshi, and sorted.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Province(var propKey: String = "", var propValue: String = ""): Parcelable, Comparable<Province> {
    /**
     * Reads the fields in the same order that writeToParcel writes them, and a null string read
     * back becomes empty.
     */
    constructor(parcel: Parcel) : this(parcel.readString().orEmpty(), parcel.readString().orEmpty())

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(propKey)
        parcel.writeString(propValue)
    }

    /**
     * Sorting uses propKey alone, so two entries with the same key compare as 0 even when their
     * values differ.
     */
    override fun compareTo(p: Province): Int {
        return propKey.compareTo(p.propKey)
    }

    companion object CREATOR : Parcelable.Creator<Province> {
        override fun createFromParcel(parcel: Parcel): Province = Province(parcel)

        override fun newArray(size: Int): Array<Province?> = arrayOfNulls(size)
    }
}
