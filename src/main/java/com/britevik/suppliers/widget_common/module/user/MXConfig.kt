/*
 * Holds six boolean flags and a batch size. They go to JSON through MXConfigJsonAdapter and to an
 * Android Parcel through writeToParcel and the Parcel constructor, which must use the same field
 * order.
 */
package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MXConfig(
    var serviceValid: Boolean = false,
    var binded: Boolean = false,
    var viewCustomer: Boolean = false,
    var useFind: Boolean = false,
    var existingCustomer: Boolean = false,
    var newPlatform: Boolean = false,
    var batchSize: Int = 0
) : Parcelable {
    /**
     * Any nonzero byte reads as true. Fields are read in exactly the order writeToParcel writes
     * them, so reordering either side shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
    }

    /**
     * Each Boolean takes one byte, 1 or 0, and batchSize takes a four-byte int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (serviceValid) 1 else 0)
        parcel.writeByte(if (binded) 1 else 0)
        parcel.writeByte(if (viewCustomer) 1 else 0)
        parcel.writeByte(if (useFind) 1 else 0)
        parcel.writeByte(if (existingCustomer) 1 else 0)
        parcel.writeByte(if (newPlatform) 1 else 0)
        parcel.writeInt(batchSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MXConfig> {
        override fun createFromParcel(parcel: Parcel): MXConfig {
            return MXConfig(parcel)
        }

        override fun newArray(size: Int): Array<MXConfig?> {
            return arrayOfNulls(size)
        }
    }


}
