/*
 * Holds a name and duty pair that Moshi reads from JSON and Android can pass in a Parcel; the
 * Parcel constructor reads the strings in the order writeToParcel writes them and turns null into
 * an empty string.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyUser(
    var name: String = "",
    var duty: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Joins the two fields with four spaces between them.
     */
    fun showString() = "$name    $duty"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(duty)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ApplyUser> {
        override fun createFromParcel(parcel: Parcel): ApplyUser = ApplyUser(parcel)

        override fun newArray(size: Int): Array<ApplyUser?> = arrayOfNulls(size)
    }
}
