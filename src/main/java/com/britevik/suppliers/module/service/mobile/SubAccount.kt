/*
 * Holds one sub-account record, which is read from JSON by its Moshi adapter and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the six
 * fields in the same order, so both must change together.
 */
package com.britevik.suppliers.module.service.mobile

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubAccount(
        var bindFlag: String = "0",                        //是否已绑定,1=是,0=否
        var safetyMobile: String = "",           //手机号码
        var userName: String = "",               //子帐号登录名
        var eSubUserId: String = "",             //子帐号id
        var statusMessage: String = "",          //状态描述
        var areaCode: String? = null  //区号
) : Parcelable{
    fun hasBind() : Boolean {
        // Only the exact string "1" counts as bound; the default "0" and any other value give
        // false.
        return "1"==bindFlag
    }

    override fun describeContents() =0


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bindFlag)
        parcel.writeString(safetyMobile)
        parcel.writeString(userName)
        parcel.writeString(eSubUserId)
        parcel.writeString(statusMessage)
        parcel.writeString(areaCode)
    }

    companion object CREATOR : Parcelable.Creator<SubAccount> {
        override fun createFromParcel(parcel: Parcel): SubAccount {
            return SubAccount(parcel)
        }

        override fun newArray(size: Int): Array<SubAccount?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * A null string from the parcel becomes "", so an areaCode written as null is read back as ""
     * rather than null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {

    }

}
