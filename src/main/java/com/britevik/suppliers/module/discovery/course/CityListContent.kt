/*
 * Bundles the city list and the AttentionCity list so both can be parceled together.
 */
package com.britevik.suppliers.module.discovery.course

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CityListContent(var cityList: List<City>? = ArrayList(), var attentionCities: List<AttentionCity>? = null) : Parcelable {
    /**
     * Reads the two typed lists in write order; a null city list becomes an empty list, while a
     * null attentionCities list stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(City.CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(AttentionCity.CREATOR)
    )

    /**
     * writeTypedList records a null list, so createTypedArrayList in the constructor can restore
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(cityList)
        parcel.writeTypedList(attentionCities)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CityListContent> {
        override fun createFromParcel(parcel: Parcel): CityListContent {
            return CityListContent(parcel)
        }

        override fun newArray(size: Int): Array<CityListContent?> {
            return arrayOfNulls(size)
        }
    }
}
