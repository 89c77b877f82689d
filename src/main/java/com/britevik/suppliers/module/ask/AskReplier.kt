/*
 * Holds a replier name and an admin flag string that can be read from JSON and passed between
 * Android components as a Parcelable.
 */
package com.britevik.suppliers.module.ask

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * 最近一条问答的回复人
 */
@JsonClass(generateAdapter = true)
data class AskReplier(
        /**
         * 回复人姓名
         */
        var replierName: String = "",

        /**
         * 是否是企业管理员
         */
        var isAdmin: String = "0"
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them, and turns a null string into an
     * empty one.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    /**
     * Only the exact string "1" counts as admin; any other value, the default "0" included, gives
     * false.
     */
    fun isAdminFlag(): Boolean = "1" == isAdmin

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(replierName)
        parcel.writeString(isAdmin)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AskReplier> {
        override fun createFromParcel(parcel: Parcel): AskReplier = AskReplier(parcel)

        override fun newArray(size: Int): Array<AskReplier?> = arrayOfNulls(size)
    }
}
