/*
 * Popular-country entry that reuses MICCountryBean's fields and parceling but reports item type 1.
 * Its own CREATOR rebuilds instances from a Parcel.
 */
package com.britevik.future.country.model

import android.os.Parcel
import android.os.Parcelable

class MICPopularCountryBean : MICCountryBean {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Item type of a popular country entry
    override fun getItemType(): Int {
        return 1
    }

    constructor()

    /**
     * Fills the inherited fields from the Parcel in this exact order, which must match what
     * super.writeToParcel writes, or values shift into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
        name = parcel.readString()
        value = parcel.readString()
        telCountryCode = parcel.readString()
        telAreaCode = parcel.readString()
        flagUrl = parcel.readString()
        pinyin = parcel.readString()
        // Flags arrive as bytes, and any nonzero byte counts as true.
        isSelected = parcel.readByte() != 0.toByte()
        isEnable = parcel.readByte() != 0.toByte()
    }

    companion object CREATOR : Parcelable.Creator<MICPopularCountryBean> {
        override fun createFromParcel(parcel: Parcel): MICPopularCountryBean {
            return MICPopularCountryBean(parcel)
        }

        override fun newArray(size: Int): Array<MICPopularCountryBean?> {
            return arrayOfNulls(size)
        }
    }
}
