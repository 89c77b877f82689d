/*
 * Pairs an adderName with an email so the two can be passed through an Android Parcel and read or
 * written as JSON through Moshi.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SimpleAccount(var adderName: String = "", var email: String = ""): Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, and a null string becomes
     * empty.
     */
    constructor(parcel: Parcel) : this(parcel.readString().orEmpty(), parcel.readString().orEmpty())

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adderName)
        parcel.writeString(email)
    }

    companion object CREATOR : Parcelable.Creator<SimpleAccount> {
        override fun createFromParcel(parcel: Parcel): SimpleAccount = SimpleAccount(parcel)

        override fun newArray(size: Int): Array<SimpleAccount?> = arrayOfNulls(size)
    }
}
