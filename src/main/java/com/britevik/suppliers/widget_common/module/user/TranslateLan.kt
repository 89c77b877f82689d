/*
 * Holds a language code and name, both defaulting to empty strings, and can be passed in a Parcel
 * or as JSON.
 */
package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranslateLan(
    var code: String? = "",
    var name: String? = ""
): Parcelable {

    /**
     * Reads the fields in the same order that writeToParcel writes them; either one may come back
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets the Parcelable framework rebuild single instances and sized arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<TranslateLan> {
        override fun createFromParcel(parcel: Parcel): TranslateLan {
            return TranslateLan(parcel)
        }

        override fun newArray(size: Int): Array<TranslateLan?> {
            return arrayOfNulls(size)
        }
    }

}
