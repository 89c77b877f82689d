/*
 * Holds a member's account and company details as mutable properties, built from JSON through the
 * matching Moshi adapter and passed between Android components as a Parcelable. The parcel
 * constructor must read values in exactly the order writeToParcel writes them. isAdmin is the only
 * Int among the String fields.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AskMember(
    var memberId: String = "",
    var companyName: String = "",
    var companyId: String = "",
    var operatorNo: String = "",
    var mainCatCn: String = "",
    var successUrl: String = "",
    var isAdmin: Int = 0,
    var mainProduct: String = "",
    var accountName: String = "",
    var userLogo: String = ""
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, so swapping any two lines shifts every later
     * field; a null string read back becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(memberId)
        parcel.writeString(companyName)
        parcel.writeString(companyId)
        parcel.writeString(operatorNo)
        parcel.writeString(mainCatCn)
        parcel.writeString(successUrl)
        parcel.writeInt(isAdmin)
        parcel.writeString(mainProduct)
        parcel.writeString(accountName)
        parcel.writeString(userLogo)
    }

    /**
     * Zero declares that no file descriptors are among the written values.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR is what the Android framework looks up to rebuild an AskMember from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AskMember> {
        override fun createFromParcel(parcel: Parcel): AskMember {
            return AskMember(parcel)
        }

        override fun newArray(size: Int): Array<AskMember?> {
            return arrayOfNulls(size)
        }
    }
}
