/*
 * A parcelable item of the pinyin list that stores pinyin, selected and enabled flags. It reports
 * IFuturePinYin.TYPE_COUNTRY_TITLE as its item type.
 */
package com.britevik.future.country.model

import android.os.Parcel
import android.os.Parcelable

class FutureAllCountryTitleBean(
    override var pinyin: String? = "",
    override var isSelected: Boolean = false,
    override var isEnable: Boolean = true
) : IFuturePinYin {
    override fun getItemType(): Int = IFuturePinYin.TYPE_COUNTRY_TITLE

    /**
     * Reads the fields in the order writeToParcel writes them. A zero byte is false and any other
     * byte is true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Writes pinyin, then selected, then enabled as 1 or 0. The Parcel constructor depends on this
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pinyin)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<FutureAllCountryTitleBean> {
        override fun createFromParcel(parcel: Parcel): FutureAllCountryTitleBean {
            return FutureAllCountryTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<FutureAllCountryTitleBean?> {
            return arrayOfNulls(size)
        }
    }
}
