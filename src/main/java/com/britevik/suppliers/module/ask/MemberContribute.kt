/*
 * Holds one member's name, logo URL, score and rank, readable from JSON through a generated
 * adapter and passable between Android components as a Parcelable.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberContribute(
    /**
     * 昵称
     */
    var accountName: String = "",
    /**
     * 头像URL
     */
    var userLogo: String = "",
    /**
     * 贡献值
     */
    var score: Int = 0,
    /**
     * 排名
     */
    var order: Int = -1
) : Parcelable {
    /**
     * Reads fields in the exact order that writeToParcel writes them; a null string read back
     * becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Changing this order without changing the parcel constructor would swap fields when they are
     * read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountName)
        parcel.writeString(userLogo)
        parcel.writeInt(score)
        parcel.writeInt(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberContribute> {
        override fun createFromParcel(parcel: Parcel): MemberContribute {
            return MemberContribute(parcel)
        }

        override fun newArray(size: Int): Array<MemberContribute?> {
            return arrayOfNulls(size)
        }
    }
}
