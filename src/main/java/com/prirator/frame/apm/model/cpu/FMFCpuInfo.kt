/*
 * Holds one CPU usage rate, tagged TYPE_CPU by default, and parcels it after the four base fields.
 */
package com.prirator.frame.apm.model.cpu

import android.os.Parcel
import android.os.Parcelable
import com.prirator.frame.apm.model.BaseFMFApmInfo
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

data class FMFCpuInfo(var cpuRate: Float = 0f) : BaseFMFApmInfo(infoType = FMFApmInfoTypeEnum.TYPE_CPU)  {
    /**
     * Reads the base fields in the order BaseFMFApmInfo.writeToParcel writes them, then cpuRate
     * last; the read infoType replaces the TYPE_CPU default.
     */
    constructor(parcel: Parcel): this() {
        infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
        infoId = parcel.readString()
        infoCreateTime = parcel.readString()
        errorMessage = parcel.readString()
        cpuRate = parcel.readFloat()
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeFloat(cpuRate)
    }

    /**
     * equals, hashCode and copy of this data class cover only cpuRate, its one primary-constructor
     * property.
     */
    companion object CREATOR : Parcelable.Creator<FMFCpuInfo> {
        override fun createFromParcel(parcel: Parcel): FMFCpuInfo {
            return FMFCpuInfo(parcel)
        }

        override fun newArray(size: Int): Array<FMFCpuInfo?> {
            return arrayOfNulls(size)
        }

    }
}
