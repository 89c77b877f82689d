/*
 * A popular-country row that keeps all the data of FutureCountryBean but reports TYPE_POPULAR, so
 * the list can give it its own layout.
 */
package com.britevik.future.country.model

import android.os.Parcel
import android.os.Parcelable

class FuturePopularCountryBean(
) : FutureCountryBean() {
    override fun getItemType(): Int = IFuturePinYin.TYPE_POPULAR

    /**
     * Reads code, name, value, telCountryCode, telAreaCode, flagUrl, pinyin, isSelected and
     * isEnable. The parent's writeToParcel must write them in this same order for a round trip to
     * work.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
        name = parcel.readString()
        value = parcel.readString()
        telCountryCode = parcel.readString()
        telAreaCode = parcel.readString()
        flagUrl = parcel.readString()
        pinyin = parcel.readString()
        isSelected = parcel.readByte() != 0.toByte()
        isEnable = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FuturePopularCountryBean> {
        override fun createFromParcel(parcel: Parcel): FuturePopularCountryBean {
            return FuturePopularCountryBean(parcel)
        }

        override fun newArray(size: Int): Array<FuturePopularCountryBean?> {
            return arrayOfNulls(size)
        }
    }
}
