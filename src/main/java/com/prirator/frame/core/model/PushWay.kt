/*
 * Carries the channel type and its token across a Parcel. writeToParcel and the Parcel constructor
 * must keep the same order, the int type first and then the token, or the values land in the wrong
 * fields.
 */
package com.prirator.frame.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The push channel in use (its PushManufacturerEnum type) and the token it registered with.
 */
class PushWay() : Parcelable {
    var type: Int = 0
    var token: String? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        token = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(token)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "PushWay(type=$type, token=$token)"

    companion object CREATOR : Parcelable.Creator<PushWay> {
        override fun createFromParcel(parcel: Parcel): PushWay = PushWay(parcel)

        override fun newArray(size: Int): Array<PushWay?> = arrayOfNulls(size)
    }
}
