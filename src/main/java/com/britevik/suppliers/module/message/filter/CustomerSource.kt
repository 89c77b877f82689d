/*
 * Holds a key/value pair of nullable strings that Moshi can read and write as JSON and Android can
 * pass in a Parcel. The parcel constructor must read the two strings in the same order that
 * writeToParcel writes them.
 */
package com.britevik.suppliers.module.message.filter

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerSource(
    var key: String? = null,
    var value: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerSource> {
        override fun createFromParcel(parcel: Parcel): CustomerSource {
            return CustomerSource(parcel)
        }

        override fun newArray(size: Int): Array<CustomerSource?> {
            return arrayOfNulls(size)
        }
    }
}
