/*
 * Memory sample that can travel in a Parcel: the base sample fields, then the four sizes as
 * floats.
 */
package com.prirator.frame.apm.model.memory

import android.os.Parcel
import android.os.Parcelable
import com.prirator.frame.apm.model.BaseFMFApmInfo
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

/**
 * One memory sample (MemoryMonitor), sizes in MB: the device's RAM, the heap limit, the heap in
 * use, and the share of the limit in use in percent.
 */
data class FMFMemoryInfo(
    var systemMemory: Float = 0f,
    var maxMemory: Float = 0f,
    var useMemory: Float = 0f,
    var useMemoryRate: Float = 0f
) : BaseFMFApmInfo(infoType = FMFApmInfoTypeEnum.TYPE_MEMORY) {

    /**
     * Reads infoType, infoId, infoCreateTime and errorMessage, then systemMemory, maxMemory,
     * useMemory and useMemoryRate; swapping two float reads would silently exchange the values,
     * since a Parcel holds no field names.
     */
    constructor(parcel: Parcel) : this() {
        infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
        infoId = parcel.readString()
        infoCreateTime = parcel.readString()
        errorMessage = parcel.readString()
        systemMemory = parcel.readFloat()
        maxMemory = parcel.readFloat()
        useMemory = parcel.readFloat()
        useMemoryRate = parcel.readFloat()
    }

    override fun describeContents(): Int = 0

    /**
     * Writes the four floats after the base part in exactly the constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeFloat(systemMemory)
        parcel.writeFloat(maxMemory)
        parcel.writeFloat(useMemory)
        parcel.writeFloat(useMemoryRate)
    }

    /**
     * The companion, named CREATOR, is what Android looks up to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FMFMemoryInfo> {
        override fun createFromParcel(parcel: Parcel): FMFMemoryInfo = FMFMemoryInfo(parcel)

        override fun newArray(size: Int): Array<FMFMemoryInfo?> = arrayOfNulls(size)
    }
}
