/*
 * Holds a city's name, its key and an optional list of SimpleAccount, readable from JSON through
 * Moshi and passable in a Parcel; the Parcel constructor reads the two strings and the list in the
 * same order writeToParcel writes them.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttentionCity(
        var cityName: String = "",
        var cityKey: String = "",
        var applyConferenceAccounts:List<SimpleAccount>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.createTypedArrayList(SimpleAccount.CREATOR)
    )

    /**
     * Names of up to four characters are returned whole; longer ones keep their first three
     * characters plus an ellipsis, so "ABCDE" becomes "ABC…", four characters in all.
     */
    fun getShortCityName(): String {
        return if (cityName.length <= 4) {
            cityName
        } else "${cityName.substring(0, 3)}…"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cityName)
        parcel.writeString(cityKey)
        // A null list is written so that createTypedArrayList reads it back as null.
        parcel.writeTypedList(applyConferenceAccounts)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AttentionCity> {
        override fun createFromParcel(parcel: Parcel): AttentionCity = AttentionCity(parcel)

        override fun newArray(size: Int): Array<AttentionCity?> = arrayOfNulls(size)
    }
}
