/*
 * Holds an attachment count, a cloud flag and a length limit that Moshi reads from JSON and
 * Android passes as a Parcel. The Parcel constructor reads int, byte, int in the same order that
 * writeToParcel writes them.
 */
package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InquiryFileConfig(
    var inquiryAttachLimit: Int? = 0, // 附件数量
    var inquiryAttachCloud: Boolean? = false, // 是否可添加云附件
    var inquiryAttachLengthLimit: Int? = 50 // 附件长度
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),

        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null values do not survive a Parcel round trip: null counts are written as 0 and 50, and
        // a null flag is written as false.
        parcel.writeInt(inquiryAttachLimit ?: 0)
        parcel.writeByte(if (inquiryAttachCloud == true) 1 else 0)
        parcel.writeInt(inquiryAttachLengthLimit ?: 50)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InquiryFileConfig> {
        override fun createFromParcel(parcel: Parcel): InquiryFileConfig {
            return InquiryFileConfig(parcel)
        }

        override fun newArray(size: Int): Array<InquiryFileConfig?> {
            return arrayOfNulls(size)
        }
    }

}
