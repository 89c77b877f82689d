/*
 * Shared header for APM records holding type, id, creation time and an error text, all nullable
 * and parcelled in that fixed order.
 */
package com.prirator.frame.apm.model

import android.os.Parcel
import android.os.Parcelable

open class BaseFMFApmInfo(
    var infoType : FMFApmInfoTypeEnum? = null,
    var infoId: String? = null,  // 上报唯一ID
    var infoCreateTime: String? = null, //上报生成时间
    var errorMessage: String? = null //自定义错误信息，如网络请求地址，或者耗时
): Parcelable {

    constructor(parcel: Parcel): this() {
        // as? leaves infoType null when the stored value is null or not an FMFApmInfoTypeEnum.
        infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
        infoId = parcel.readString()
        infoCreateTime = parcel.readString()
        errorMessage = parcel.readString()
    }

    override fun describeContents(): Int = 0

    /**
     * Subclasses call this first and append their own fields, so this order must match the Parcel
     * constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(infoType)
        parcel.writeString(infoId)
        parcel.writeString(infoCreateTime)
        parcel.writeString(errorMessage)
    }

    companion object CREATOR : Parcelable.Creator<BaseFMFApmInfo> {
        override fun createFromParcel(parcel: Parcel): BaseFMFApmInfo {
            return BaseFMFApmInfo(parcel)
        }

        override fun newArray(size: Int): Array<BaseFMFApmInfo?> {
            return arrayOfNulls(size)
        }

    }

}
