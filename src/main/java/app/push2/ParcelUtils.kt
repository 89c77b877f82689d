/*
 * Converts Parcelable objects to and from raw byte arrays using a pooled Parcel, which each method
 * recycles after use.
 */
package app.push2

import android.os.Parcel
import android.os.Parcelable

object ParcelUtils {
    @JvmStatic
    fun <T> fromBytes(bytes: ByteArray, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the read position at the end of the data, so the creator must start
        // reading from a rewound parcel.
        parcel.setDataPosition(0)
        val result = creator.createFromParcel(parcel)
        parcel.recycle()
        return result
    }

    @JvmStatic
    fun toBytes(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        parcelable.writeToParcel(parcel, 0)
        val bytes = parcel.marshall()
        parcel.recycle()
        return bytes
    }
}
