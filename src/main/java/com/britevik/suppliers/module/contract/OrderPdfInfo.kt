/*
 * Holds one order PDF attachment record that Moshi builds from JSON and that can travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * five strings in the same order, and canDownload is the only logic, reading downloadFlag.
 */
package com.britevik.suppliers.module.contract

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderPdfInfo(
    var attachmentId: String? = "",
    var attachmentName: String? = "",
    var attachmentSize: String? = "",
    var updateTime: String? = "",
    var downloadFlag: String? = ""
    // 1有权限下载
) : Parcelable {
    /**
     * Reads the strings in exactly the order writeToParcel writes them; reordering either side
     * silently swaps field values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * True only for the exact string "1"; null, the empty default or any other value gives false.
     */
    fun canDownload(): Boolean {
        return downloadFlag == "1"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attachmentId)
        parcel.writeString(attachmentName)
        parcel.writeString(attachmentSize)
        parcel.writeString(updateTime)
        parcel.writeString(downloadFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderPdfInfo> {
        override fun createFromParcel(parcel: Parcel): OrderPdfInfo {
            return OrderPdfInfo(parcel)
        }

        override fun newArray(size: Int): Array<OrderPdfInfo?> {
            return arrayOfNulls(size)
        }
    }
}
