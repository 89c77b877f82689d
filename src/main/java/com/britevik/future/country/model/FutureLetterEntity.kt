/*
 * Models one index letter in a pinyin-sorted list, shown as a TYPE_LETTER row, that can be sent
 * through a Parcel. Equality and hashing both ignore case, so entities built from "a" and "A" are
 * equal and share a hash.
 */
package com.britevik.future.country.model

import android.os.Parcel
import android.os.Parcelable

/**
 * When pinyin is not given, it defaults to the lowercased letter, so "B" gets the pinyin "b".
 */
class FutureLetterEntity(
    var letter: String? = "",
    override var pinyin: String? = letter?.lowercase(),
    override var isSelected: Boolean = false,
    override var isEnable: Boolean = true
) : IFuturePinYin {
    override fun getItemType(): Int = IFuturePinYin.TYPE_LETTER

    // Letters are compared case-insensitively
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // If other is null or of another class, the chain yields null and the function returns
        // false.
        other?.javaClass?.takeIf { javaClass == it }?.let {
            (other as FutureLetterEntity).let {
                return letter.equals(it.letter, true)
            }
        } ?: return false
    }

    override fun hashCode(): Int {
        // A null letter hashes to 0. Lowercasing keeps the hash in line with the case-insensitive
        // equals.
        return letter?.lowercase().hashCode()
    }

    /**
     * Reads letter, pinyin and then the two flag bytes in the order writeToParcel writes them. Any
     * nonzero byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(letter)
        parcel.writeString(pinyin)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FutureLetterEntity> {
        override fun createFromParcel(parcel: Parcel): FutureLetterEntity {
            return FutureLetterEntity(parcel)
        }

        override fun newArray(size: Int): Array<FutureLetterEntity?> {
            return arrayOfNulls(size)
        }
    }
}
