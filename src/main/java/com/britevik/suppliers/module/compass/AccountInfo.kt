/*
 * Holds one account entry with a name, operator number, logo URL and selection flag, and moves it
 * between components as a Parcel; Moshi generates its JSON adapter from the annotation.
 */
package com.britevik.suppliers.module.compass

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountInfo(
        var name: String = "",
        var operatorNo: String = "",
        var logoUrl: String = "",
        var select: Boolean = false
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; a null string comes back as an
     * empty string and any nonzero byte as selected.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(operatorNo)
        parcel.writeString(logoUrl)
        parcel.writeByte(if (select) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountInfo> {
        override fun createFromParcel(parcel: Parcel): AccountInfo {
            return AccountInfo(parcel)
        }

        override fun newArray(size: Int): Array<AccountInfo?> {
            return arrayOfNulls(size)
        }
    }
}
