/*
 * Holds one page of success stories together with industry and province lists and page counts. It
 * can be read from JSON through Moshi and passed between Android components as a Parcelable. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuccessStoryListContent(
    var catList: MutableList<Industry>? = mutableListOf(),
    var provList: MutableList<Province>? = mutableListOf(),
    var list: MutableList<SuccessStory>? = mutableListOf(),
    var pageTotal: Int = 0,
    var total: Int = 0
) : Parcelable {
    /**
     * A list written as null comes back as an empty list, so null does not survive a parcel round
     * trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Industry) ?: mutableListOf(),
        parcel.createTypedArrayList(Province) ?: mutableListOf(),
        parcel.createTypedArrayList(SuccessStory) ?: mutableListOf(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(catList)
        parcel.writeTypedList(provList)
        parcel.writeTypedList(list)
        parcel.writeInt(pageTotal)
        parcel.writeInt(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field, and this named companion provides it.
     */
    companion object CREATOR : Parcelable.Creator<SuccessStoryListContent> {
        override fun createFromParcel(parcel: Parcel): SuccessStoryListContent {
            return SuccessStoryListContent(parcel)
        }

        override fun newArray(size: Int): Array<SuccessStoryListContent?> {
            return arrayOfNulls(size)
        }
    }
}
