/*
 * Evaluation data with four scores that default to 1, a service name, comment text and a shooting
 * time. It has a generated Moshi adapter and can also be passed through a Parcel. writeToParcel
 * and the Parcel constructor handle the same seven fields by position, so both must keep the same
 * order and types. CREATOR rebuilds instances through that constructor.
 */
package com.britevik.suppliers.module.service

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * 评价信息
 */
@JsonClass(generateAdapter = true)
class EvaluationInfo() : Parcelable {
    // 及时性
    var timelinessScore = 1
    // 服务态度
    var serviceScore = 1
    // 专业性
    var professionScore = 1
    // 拍摄效果
    var photographScore = 1
    // 服务名称
    var serviceName: String? = null
    // 评语
    var suggestion: String? = null
    // 拍摄时间
    var photographTime = 0L

    /**
     * Reads fields in exactly the order writeToParcel writes them: four ints, two strings, then a
     * long. Any mismatch would shift every value after it.
     */
    constructor(parcel: Parcel) : this() {
        timelinessScore = parcel.readInt()
        serviceScore = parcel.readInt()
        professionScore = parcel.readInt()
        photographScore = parcel.readInt()
        serviceName = parcel.readString()
        suggestion = parcel.readString()
        photographTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(timelinessScore)
        parcel.writeInt(serviceScore)
        parcel.writeInt(professionScore)
        parcel.writeInt(photographScore)
        // writeString accepts null, and readString then returns null, so a missing name or comment
        // comes back as null.
        parcel.writeString(serviceName)
        parcel.writeString(suggestion)
        parcel.writeLong(photographTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EvaluationInfo> {
        override fun createFromParcel(parcel: Parcel): EvaluationInfo {
            return EvaluationInfo(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<EvaluationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
