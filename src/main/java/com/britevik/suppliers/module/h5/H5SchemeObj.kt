/*
 * Carries an action and a target string across an Android Parcel; the Parcel constructor and
 * writeToParcel must keep the same order, action then target.
 */
package com.britevik.suppliers.module.h5

import android.os.Parcel
import android.os.Parcelable

class H5SchemeObj() : Parcelable {
    var action: String? = null
    var target: String? = null

    constructor(parcel: Parcel) : this() {
        action = parcel.readString()
        target = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        parcel.writeString(target)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<H5SchemeObj> {
        override fun createFromParcel(parcel: Parcel): H5SchemeObj {
            return H5SchemeObj(parcel)
        }

        override fun newArray(size: Int): Array<H5SchemeObj?> {
            return arrayOfNulls(size)
        }
    }
}
