/*
 * Holds one order record parsed from JSON and turns its string flags into boolean checks. It can
 * also pass through an Android Parcel: writeToParcel writes nine strings and then a long, and the
 * Parcel constructor reads them back in exactly that order. Because of this, adding or reordering
 * a property means changing both methods together. The companion CREATOR builds instances through
 * that constructor. viewType returns the fixed value 3, and time returns orderStartTime.
 */
package com.britevik.suppliers.widget_common.module.service

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShowOrderInfo(var orderId: String? = null,
                         var status: String? = null,
                         var orderDescription: String? = null,
                         var photographTime: String? = null,
                         var photographConfirmInfoUrl: String? = null,
                         var orderUrgeFlag: String? = null,
                         var photographConfirmFlag: String? = null,
                         var evaluateStatus: String? = null,
                         var serviceName:String? = null,
                         var orderStartTime: Long = 0
) : SupplierService, Parcelable {

    /**
     * Only the exact string "true" gives true. Null, "TRUE" and "1" all give false, so the
     * nullable return type never actually holds null.
     */
    fun canReminder(): Boolean? {
        return "true" == orderUrgeFlag
    }

    fun canShootConfirm(): Boolean? {
        return "true" == photographConfirmFlag
    }

    /**
     * evaluateStatus "1" enables evaluation and "3" enables viewing an evaluation. Any other
     * value, including null, enables neither.
     */
    fun canEvaluation(): Boolean? {
        return "1" == evaluateStatus
    }

    fun canViewEvaluation(): Boolean? {
        return "3" == evaluateStatus
    }

    override fun describeContents() = 0

    override fun viewType(): Int = 3

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(orderId)
            writeString(status)
            writeString(orderDescription)
            writeString(photographTime)
            writeString(photographConfirmInfoUrl)
            writeString(orderUrgeFlag)
            writeString(photographConfirmFlag)
            writeString(evaluateStatus)
            writeString(serviceName)
            // The long is written last, and the constructor reads it last as well.
            writeLong(orderStartTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<ShowOrderInfo> {
        override fun createFromParcel(parcel: Parcel): ShowOrderInfo {
            return ShowOrderInfo(parcel)
        }

        override fun newArray(size: Int): Array<ShowOrderInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun time(): Long {
        return orderStartTime
    }

    /**
     * Starts from an instance with every property at its default, then overwrites each property in
     * the order writeToParcel wrote them. Any mismatch in that order would put values into the
     * wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        orderId = parcel.readString()
        status = parcel.readString()
        orderDescription = parcel.readString()
        photographTime = parcel.readString()
        photographConfirmInfoUrl = parcel.readString()
        orderUrgeFlag = parcel.readString()
        photographConfirmFlag = parcel.readString()
        evaluateStatus = parcel.readString()
        serviceName = parcel.readString()
        orderStartTime = parcel.readLong()
    }


}
