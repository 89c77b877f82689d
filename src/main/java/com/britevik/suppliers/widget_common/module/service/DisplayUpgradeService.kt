/*
 * Holds two flags, two order lists and shooting info. Moshi generates its JSON adapter, and
 * Parcelable lets it travel in a Parcel. The Parcel constructor and writeToParcel must handle the
 * fields in the same order, or the reads will go out of step. That order is the two flag bytes,
 * the executing list, the complete list, then the parcelable.
 */
package com.britevik.suppliers.widget_common.module.service

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisplayUpgradeService(
    var bookingFlag : Boolean = false,
    var dealingFlag :Boolean = false,
    var excutingOrderList : List<ShowOrderInfo>? = ArrayList(),
    var completeOrderList : List<ShowOrderInfo>? = ArrayList(),
    var photographInfo : ShootInfo? = null

) : Parcelable {

    /**
     * Starts from the defaults and overwrites each field. A null list that is read back becomes an
     * empty ArrayList, so on this path the lists are never null.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this() {
        bookingFlag = parcel.readByte() != 0.toByte()
        dealingFlag = parcel.readByte() != 0.toByte()
        excutingOrderList =
            (parcel.readArrayList(ShowOrderInfo::class.java.classLoader) as ArrayList<ShowOrderInfo>?) ?: ArrayList()
        completeOrderList =
            (parcel.readArrayList(ShowOrderInfo::class.java.classLoader) as ArrayList<ShowOrderInfo>?) ?: ArrayList()
        photographInfo = parcel.readParcelable(ShootInfo::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each Boolean is stored as one byte, 1 or 0, and the constructor reads any nonzero byte
        // as true.
        parcel.writeByte(if (bookingFlag) 1 else 0)
        parcel.writeByte(if (dealingFlag) 1 else 0)
        parcel.writeList(excutingOrderList)
        parcel.writeList(completeOrderList)
        parcel.writeParcelable(photographInfo, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DisplayUpgradeService> {
        override fun createFromParcel(parcel: Parcel): DisplayUpgradeService = DisplayUpgradeService(parcel)

        override fun newArray(size: Int): Array<DisplayUpgradeService?> = arrayOfNulls(size)
    }
}
