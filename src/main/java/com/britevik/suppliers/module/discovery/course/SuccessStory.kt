/*
 * Holds a Long addTime and six string fields, which default to 0 and empty strings. It copies them
 * into and out of an Android Parcel one field at a time, and its annotation asks Moshi for an
 * adapter.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuccessStory (var addTime: Long = 0, var catName: String = "",
                         var detailUrl: String = "", var picUrl: String = "",
                         var title: String = "", var province: String = "",
                         var intro: String = ""): Parcelable {
    /**
     * A Parcel carries no field names, so this must read the Long first and then the strings in
     * exactly the order writeToParcel writes them. A null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(addTime)
        parcel.writeString(catName)
        parcel.writeString(detailUrl)
        parcel.writeString(picUrl)
        parcel.writeString(title)
        parcel.writeString(province)
        parcel.writeString(intro)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SuccessStory> {
        override fun createFromParcel(parcel: Parcel): SuccessStory = SuccessStory(parcel)

        override fun newArray(size: Int): Array<SuccessStory?> = arrayOfNulls(size)
    }
}
