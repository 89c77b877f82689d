/*
 * Carries one image through a crop step across Android Parcel boundaries: the source path, a
 * result path that only the Parcel constructor sets, and an integer position. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package com.britevik.suppliers.module.photo

import android.os.Parcel
import android.os.Parcelable

class CropImageInfo() : Parcelable {
    var id = 0 //确定大图的位置
    var oldPath: String = ""
    var newPath: String = ""

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // A null string read from the parcel becomes empty, so oldPath and newPath are never null.
        oldPath = parcel.readString() ?: ""
        newPath = parcel.readString() ?: ""
    }

    constructor(position: Int, path: String) : this() {
        this.id = position
        this.oldPath = path
    }

    constructor(path: String) : this() {
        this.oldPath = path
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(oldPath)
        parcel.writeString(newPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CropImageInfo> {
        override fun createFromParcel(parcel: Parcel): CropImageInfo {
            return CropImageInfo(parcel)
        }

        override fun newArray(size: Int): Array<CropImageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
