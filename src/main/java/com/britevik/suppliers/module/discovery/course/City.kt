/*
 * Holds a city's name and key, carries it across Android components as a Parcelable, and finds it
 * in an AttentionCity list by key. Parcel fields are written and read in the same order, name then
 * key.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class City(var cityName: String = "", var cityKey: String = "") : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cityName)
        parcel.writeString(cityKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            return City(parcel)
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns the first index with an equal cityKey, or -1 if none matches or the list is empty.
     */
    fun inAttentions(attentions: List<AttentionCity>): Int {
       for (i in attentions.indices) {
           if (cityKey == attentions[i].cityKey) {
               return i
           }
       }
        return -1
    }
}
