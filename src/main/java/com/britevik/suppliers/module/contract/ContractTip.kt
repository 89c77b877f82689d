/*
 * Holds two flag strings that say whether contracts are waiting for payment or confirmation. It
 * can be read through Moshi and passed between Android components as a Parcelable. The parcel
 * constructor and writeToParcel must use the same field order.
 */
package com.britevik.suppliers.module.contract

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContractTip(
    var exsitWaitToPay: String? = "",
    var exsitWaitToConfirm: String? = ""
) : Parcelable {

    /**
     * Starts from the empty-string defaults and overwrites both fields; readString may return
     * null, which the nullable types accept.
     */
    constructor(parcel: Parcel) : this() {
        exsitWaitToPay = parcel.readString()
        exsitWaitToConfirm = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(exsitWaitToPay)
        parcel.writeString(exsitWaitToConfirm)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContractTip> {
        override fun createFromParcel(parcel: Parcel): ContractTip {
            return ContractTip(parcel)
        }

        override fun newArray(size: Int): Array<ContractTip?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This is true only for the exact string "1"; null, "" or any other value gives false.
     */
    fun haveToPay(): Boolean {
        return exsitWaitToPay == "1"
    }

    fun haveToConfirm(): Boolean {
        return exsitWaitToConfirm == "1"
    }
}
