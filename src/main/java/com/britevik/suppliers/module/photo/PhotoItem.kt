/*
 * Parcelable description of one photo: its path, file name and pixel size. Instances come from a
 * raw path, from an Album or from a Parcel. The two Parcel methods must keep the field order path,
 * width, height, fileName in step, or values land in the wrong fields.
 */
package com.britevik.suppliers.module.photo

import android.os.Parcel
import android.os.Parcelable

import com.britevik.suppliers.util.DensityUtil

class PhotoItem() : Parcelable {

    var path: String? = null
    var width: Int = 0
    var height: Int = 0
    var fileName: String? = null

    constructor(path: String) : this() {
        this.path = path
        this.fileName = DensityUtil.getFileName(path)
    }

    /**
     * Only path and fileName are copied, so width and height stay 0 even when the Album has a
     * size.
     */
    constructor(album: Album) : this() {
        this.path = album.path
        this.fileName = album.fileName
    }


    constructor(parcel: Parcel) : this() {
        path = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        fileName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoItem> {
        override fun createFromParcel(parcel: Parcel): PhotoItem {
            return PhotoItem(parcel)
        }

        override fun newArray(size: Int): Array<PhotoItem?> {
            return arrayOfNulls(size)
        }
    }
}
