/*
 * Holds the state of a user's mobile, login, password, e-mail and related account services as
 * string flags, plus an optional area code. The flags stay strings, and isServiceOpen turns any
 * one of them into a boolean. The class can move between Android components as a Parcelable,
 * through its parcel constructor, writeToParcel and CREATOR, which must agree on field order. It
 * is also Serializable, and it is read from and written to JSON by a generated Moshi adapter.
 */
package com.britevik.suppliers.module.service.mobile

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class MobileService(
    var safetyMobile: String = "",
    var loginServiceFlag: String = "",
    var passwordServiceFlag: String = "",
    var emailServiceFlag: String = "",
    var IAEServiceFlag: String = "true",
    //  "true”-有子帐户，“false”-子帐户无
    var hasSubAccountsFlag: String = "false",
    // "true”-开通管理电子赠品”，“false”-未开通
    var hasManageFieFlag: String = "false",
    // true、false
    var needBindMobile: String = "false",
    var areaCode: String? = null
) : Parcelable, Serializable {
    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. Any null read becomes
     * "", so an areaCode written as null comes back as "" rather than null.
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
        parcel.readString() ?: ""
    ) {
    }

    /**
     * Matches case-sensitively against the exact text "true", so "TRUE", "1" or "" all give false.
     */
    fun isServiceOpen(service: String) = "true" == service

    /**
     * The write order must stay in step with the parcel constructor. Adding, removing or
     * reordering a field on one side only shifts every later value into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(safetyMobile)
        parcel.writeString(loginServiceFlag)
        parcel.writeString(passwordServiceFlag)
        parcel.writeString(emailServiceFlag)
        parcel.writeString(IAEServiceFlag)
        parcel.writeString(hasSubAccountsFlag)
        parcel.writeString(hasManageFieFlag)
        parcel.writeString(needBindMobile)
        parcel.writeString(areaCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the required CREATOR name and uses it to rebuild instances
     * and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MobileService> {
        override fun createFromParcel(parcel: Parcel): MobileService {
            return MobileService(parcel)
        }

        override fun newArray(size: Int): Array<MobileService?> {
            return arrayOfNulls(size)
        }
    }
}
