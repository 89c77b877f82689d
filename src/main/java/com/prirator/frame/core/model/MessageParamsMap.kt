/*
 * Wraps a map of strings to nullable strings so it can travel in a Parcel. writeToParcel writes
 * the map, and CREATOR rebuilds it through the Parcel constructor, which reads it back as a
 * HashMap.
 */
package com.prirator.frame.core.model

import android.os.Parcel
import android.os.Parcelable

public class MessageParamsMap() : Parcelable {

    /**
     * Unset after the no-argument constructor; reading it before assignment, including from
     * writeToParcel, throws UninitializedPropertyAccessException.
     */
    lateinit var map: Map<String, String?>


    constructor(parcel: Parcel) : this() {
        map = parcel.readHashMap(Map::class.java.classLoader) as Map<String, String?>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(map)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageParamsMap> {
        override fun createFromParcel(parcel: Parcel): MessageParamsMap {
            return MessageParamsMap(parcel)
        }

        override fun newArray(size: Int): Array<MessageParamsMap?> {
            return arrayOfNulls(size)
        }
    }
}
