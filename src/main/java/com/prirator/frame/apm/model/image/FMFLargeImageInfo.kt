/*
 * Large-image record that can travel in a Parcel: the base sample fields followed by url, file
 * size, width, height and memory size.
 */
package com.prirator.frame.apm.model.image

import android.os.Parcel
import android.os.Parcelable
import com.prirator.frame.apm.model.BaseFMFApmInfo
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

/**
 * What LargeImageManager knows of one image url: the downloaded file size (KB, from the network
 * interceptor) and the decoded bitmap's size in pixels and memory (KB).
 */
data class FMFLargeImageInfo(
    var url: String? = null,
    var fileSize: Float = 0f,
    var width: Int = 0,
    var height: Int = 0,
    var memorySize: Float = 0f
) : BaseFMFApmInfo(infoType = FMFApmInfoTypeEnum.TYPE_LARGE_IMAGE) {

    /**
     * Reads the base part first, then the five fields in the order writeToParcel writes them; a
     * new field must be appended at the same place in both.
     */
    constructor(parcel: Parcel) : this() {
        infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
        infoId = parcel.readString()
        infoCreateTime = parcel.readString()
        errorMessage = parcel.readString()
        url = parcel.readString()
        fileSize = parcel.readFloat()
        width = parcel.readInt()
        height = parcel.readInt()
        memorySize = parcel.readFloat()
    }

    override fun describeContents(): Int = 0

    /**
     * The base class writes its part first, so the constructor's first four reads must match what
     * it writes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(url)
        parcel.writeFloat(fileSize)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeFloat(memorySize)
    }

    companion object CREATOR : Parcelable.Creator<FMFLargeImageInfo> {
        override fun createFromParcel(parcel: Parcel): FMFLargeImageInfo = FMFLargeImageInfo(parcel)

        /**
         * Array for the Parcelable framework, with every entry null.
         */
        override fun newArray(size: Int): Array<FMFLargeImageInfo?> = arrayOfNulls(size)
    }
}
