/*
 * Holds one order's fields as strings so Moshi can build it from JSON through its generated
 * adapter. It is also Parcelable, so it can be passed between Android components. The Parcel
 * constructor reads the strings back in the same order that writeToParcel writes them, and any
 * null read becomes "". The three Boolean helpers turn the flag strings into yes/no answers by
 * comparing them to fixed codes.
 */
package com.britevik.suppliers.module.contract

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Order(
    var orderId: String = "",
    var showOrderId: String = "",
    var online: String = "",
    var orderTotalMoney: String = "",
    var orderPayCutOffTime: String = "",
    var orderLeftMoney: String = "",
    var orderConfirmCutoffTime: String = "",
    var payTime: String = "",
    var orderType: String = "",
    var downloadFlag: String = "",
    var canPending: String = ""
):Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel has no field names:
     * swapping two reads would silently put values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Only the exact string "1" counts as true, so "", "0" or any other value gives false.
     */
    fun canDownload(): Boolean {
        return downloadFlag == "1"
    }

    fun canPending(): Boolean {
        return canPending == "1"
    }

    /**
     * Unlike the other two flags, this one checks for "2", so "1" here means not online.
     */
    fun isOnline(): Boolean {
        return online == "2"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(showOrderId)
        parcel.writeString(online)
        parcel.writeString(orderTotalMoney)
        parcel.writeString(orderPayCutOffTime)
        parcel.writeString(orderLeftMoney)
        parcel.writeString(orderConfirmCutoffTime)
        parcel.writeString(payTime)
        parcel.writeString(orderType)
        parcel.writeString(downloadFlag)
        parcel.writeString(canPending)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which is why the companion
     * carries that name.
     */
    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            return Order(parcel)
        }

        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }
}
