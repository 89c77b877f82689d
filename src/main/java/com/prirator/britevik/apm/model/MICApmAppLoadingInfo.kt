/*
 * Represents an app-loading APM record that adds no fields of its own to the base record.
 * writeToParcel only delegates to the base, and the Parcel constructor reads back just the four
 * base fields in that order. If fields are added, both must change together.
 */
package com.prirator.britevik.apm.model

import android.os.Parcel
import android.os.Parcelable

import com.prirator.frame.apm.model.BaseFMFApmInfo
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

class MICApmAppLoadingInfo() : BaseFMFApmInfo(infoType = FMFApmInfoTypeEnum.TYPE_APP_LOADING), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    constructor(parcel: Parcel): this() {


        infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
        infoId = parcel.readString()
        infoCreateTime = parcel.readString()
        errorMessage = parcel.readString()

    }

    companion object CREATOR : Parcelable.Creator<MICApmAppLoadingInfo> {
        override fun createFromParcel(parcel: Parcel): MICApmAppLoadingInfo {
            return MICApmAppLoadingInfo(parcel)
        }

        override fun newArray(size: Int): Array<MICApmAppLoadingInfo?> {
            return arrayOfNulls(size)
        }
    }

}
