/*
 * The IMICPinYin version of the same parcelable pinyin item. It returns item type 3, and its
 * secondary constructor sets every property.
 */
package com.britevik.future.country.model

import android.os.Parcel
import android.os.Parcelable

class MICAllCountryTitleBean : IMICPinYin {
    override var isEnable: Boolean
    override var isSelected: Boolean
    override var pinyin: String?

    constructor(pinyin: String? = "",
                selected: Boolean = false,
                enable: Boolean = true) {
        // The properties have no initializers, so every constructor, including the Parcel one,
        // must pass through here.
        this.pinyin = pinyin
        this.isSelected = selected
        this.isEnable = enable
    }
    /**
     * Delegates to the main constructor and reads in writeToParcel's order; a byte of 0 is false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    // Item type of the all countries title
    override fun getItemType(): Int = 3

    /**
     * Writes pinyin and then the two flags as 1 or 0 bytes, in the order the Parcel constructor
     * reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pinyin)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MICAllCountryTitleBean> {
        override fun createFromParcel(parcel: Parcel): MICAllCountryTitleBean {
            return MICAllCountryTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<MICAllCountryTitleBean?> {
            return arrayOfNulls(size)
        }
    }
}
