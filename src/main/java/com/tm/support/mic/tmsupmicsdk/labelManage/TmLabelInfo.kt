/*
 * Carries one label's id, name, optional type and color, creation time and count, and flattens it
 * into a Parcel so it can pass between Android components. The Parcel constructor reads the fields
 * back in exactly the order writeToParcel writes them.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.os.Parcel
import android.os.Parcelable

/**
 *  标签信息
 */
data class TmLabelInfo(
    val tagId: String,// 标签ID
    val name: String,//标签名
    val type: Int? = null,//类型
    val color: String? = null,// 颜色
    val createdAt: Long = 0,
    val count: Int = 0,
) : Parcelable {

    /**
     * A null tagId or name read back becomes an empty string. The type is read as a boxed value,
     * so a null type survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt()
    )

    /**
     * The field order here must match the Parcel constructor, or values shift into the wrong
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagId)
        parcel.writeString(name)
        parcel.writeValue(type)
        parcel.writeString(color)
        parcel.writeLong(createdAt)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int = 0

    companion object {
        const val LABEL_KEY: String = "JPO-tJbAJqc"

        // AI 接待会话标签
        const val AI_RECEPTION_TAG = "__ai_reception__"

        @JvmField
        val CREATOR: Parcelable.Creator<TmLabelInfo> = object : Parcelable.Creator<TmLabelInfo> {
            override fun createFromParcel(parcel: Parcel): TmLabelInfo = TmLabelInfo(parcel)

            override fun newArray(size: Int): Array<TmLabelInfo?> = arrayOfNulls(size)
        }
    }

}
