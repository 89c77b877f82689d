package com.britevik.suppliers.module.service

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Every parameter defaults to null, so the no-argument constructor used when reading a Parcel
 * exists.
 */
@JsonClass(generateAdapter = true)
class ServiceOrderInfo(
        var serviceName: String? = null,
        var photographContactName: String? = null,
        var photographAddress: String? = null,
        var photographTime: String? = null,
        var myContactName: String? = null,
        var photographContactMobile: String? = null,
        var myContactMobile: String? = null
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        serviceName = parcel.readString()
        photographContactName = parcel.readString()
        photographAddress = parcel.readString()
        photographTime = parcel.readString()
        myContactName = parcel.readString()
        photographContactMobile = parcel.readString()
        myContactMobile = parcel.readString()
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    override fun describeContents(): Int {
        // Only strings are written and no file descriptors, so no special-content flags apply.
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param parcel  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in the Parcel constructor.
        parcel.writeString(serviceName)
        parcel.writeString(photographContactName)
        parcel.writeString(photographAddress)
        parcel.writeString(photographTime)
        parcel.writeString(myContactName)
        parcel.writeString(photographContactMobile)
        parcel.writeString(myContactMobile)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<ServiceOrderInfo> {
        override fun createFromParcel(parcel: Parcel): ServiceOrderInfo {
            return ServiceOrderInfo(parcel)
        }

        override fun newArray(size: Int): Array<ServiceOrderInfo?> {
            return arrayOfNulls(size)
        }
    }
}
