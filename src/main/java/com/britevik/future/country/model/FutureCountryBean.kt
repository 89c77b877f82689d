/*
 * Holds one country entry of the pinyin-indexed list and can be flattened to a Parcel.
 * writeToParcel writes six country strings, then pinyin, then the two flags as one byte each. The
 * Parcel constructor reads the values back in exactly that order, and CREATOR builds instances
 * from a Parcel through that constructor.
 */
package com.britevik.future.country.model

import android.os.Parcel
import android.os.Parcelable

open class FutureCountryBean : IFuturePinYin {
    var code: String? = null
    var name: String? = null
    var value: String? = null
    var telCountryCode: String? = null
    var telAreaCode: String? = null
    var flagUrl: String? = null
    override var pinyin: String? = null
    override var isSelected: Boolean = false
    override var isEnable: Boolean = true

    /**
     * This type differs from the TYPE_COUNTRY_TITLE returned by FutureAllCountryTitleBean, which
     * lets a multi-item list tell entries from header rows.
     */
    override fun getItemType(): Int = IFuturePinYin.TYPE_COUNTRY

    /**
     * Leaves every string null, isSelected false and isEnable true.
     */
    constructor()

    constructor(parcel: Parcel) : this() {
        // Reads must follow writeToParcel field by field; a field added to one method must be
        // added at the same position in the other, or every later value is read wrongly.
        code = parcel.readString()
        name = parcel.readString()
        value = parcel.readString()
        telCountryCode = parcel.readString()
        telAreaCode = parcel.readString()
        flagUrl = parcel.readString()
        pinyin = parcel.readString()
        // Any nonzero byte reads as true.
        isSelected = parcel.readByte() != 0.toByte()
        isEnable = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeString(telCountryCode)
        parcel.writeString(telAreaCode)
        parcel.writeString(flagUrl)
        parcel.writeString(pinyin)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FutureCountryBean> {
        override fun createFromParcel(parcel: Parcel): FutureCountryBean {
            return FutureCountryBean(parcel)
        }

        override fun newArray(size: Int): Array<FutureCountryBean?> {
            return arrayOfNulls(size)
        }
    }
}
