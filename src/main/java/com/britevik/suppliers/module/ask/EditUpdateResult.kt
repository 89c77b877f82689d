/*
 * Holds two string lists, sensitiveWords and stopwords, which can be sent as JSON through a Moshi
 * generated adapter or passed in a Parcel. The parcel code writes the lists in that order and
 * reads them back in the same order.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditUpdateResult(var sensitiveWords: MutableList<String>? = mutableListOf(),
                            var stopwords: MutableList<String>? = mutableListOf()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList() ?: mutableListOf(),
        parcel.createStringArrayList() ?: mutableListOf()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as an empty one, so both lists are non-null after a parcel round
        // trip.
        parcel.writeStringList(sensitiveWords ?: mutableListOf())
        parcel.writeStringList(stopwords ?: mutableListOf())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditUpdateResult> {
        override fun createFromParcel(parcel: Parcel): EditUpdateResult {
            return EditUpdateResult(parcel)
        }

        override fun newArray(size: Int): Array<EditUpdateResult?> {
            return arrayOfNulls(size)
        }
    }

}
