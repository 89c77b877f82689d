/*
 * Parcelable letter row of the country list that reports item type 2. Equality ignores the
 * letter's case, and parceling stores the letter, the pinyin and both flags in a fixed order.
 */
package com.britevik.future.country.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

/**
 * When pinyin is omitted it defaults to the lowercased letter, so "B" gives "b"; a null letter
 * leaves pinyin null.
 */
class MICLetterEntity(var letter: String? = "",
                        override var pinyin: String? = letter?.lowercase(Locale.getDefault()),
                        override var isSelected: Boolean = false,
                        override var isEnable: Boolean = true) : IMICPinYin {
    /**
     * Reads fields in the same order writeToParcel writes them; because pinyin is passed
     * explicitly, its default is bypassed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    // Item type of a letter entry
    override fun getItemType(): Int = 2

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        return if (javaClass == other.javaClass) {
            letter.equals((other as MICLetterEntity).letter, ignoreCase = true)
        } else false
    }

    override fun hashCode(): Int {
        // Lowercasing matches the case-insensitive equals, so "A" and "a" share a hash; a null
        // letter hashes to 0.
        return letter?.lowercase(Locale.getDefault()).hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(letter)
        parcel.writeString(pinyin)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MICLetterEntity> {
        override fun createFromParcel(parcel: Parcel): MICLetterEntity {
            return MICLetterEntity(parcel)
        }

        override fun newArray(size: Int): Array<MICLetterEntity?> {
            return arrayOfNulls(size)
        }
    }
}
