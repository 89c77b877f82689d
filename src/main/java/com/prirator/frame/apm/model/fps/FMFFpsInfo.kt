/*
 * Frame-rate sample that can travel in a Parcel, carrying the base sample fields plus fps.
 */
package com.prirator.frame.apm.model.fps

import android.os.Parcel
import android.os.Parcelable
import com.prirator.frame.apm.model.BaseFMFApmInfo
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

/**
 * One frame-rate sample (FpsMonitor): frames drawn per second over the last sampling interval.
 */
data class FMFFpsInfo(var fps: Float = 0f) : BaseFMFApmInfo(infoType = FMFApmInfoTypeEnum.TYPE_FPS) {

    /**
     * Reads the base part as infoType, infoId, infoCreateTime and errorMessage, then fps; this
     * order must mirror writeToParcel, or every later value lands in the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
        infoId = parcel.readString()
        infoCreateTime = parcel.readString()
        errorMessage = parcel.readString()
        fps = parcel.readFloat()
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeFloat(fps)
    }

    companion object CREATOR : Parcelable.Creator<FMFFpsInfo> {
        override fun createFromParcel(parcel: Parcel): FMFFpsInfo = FMFFpsInfo(parcel)

        override fun newArray(size: Int): Array<FMFFpsInfo?> = arrayOfNulls(size)
    }
}
