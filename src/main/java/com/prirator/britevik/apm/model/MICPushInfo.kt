/*
 * Carries a push result as an APM record: company id, push way, its name, and a token result code
 * and message. It is passed through Parcel. The Parcel constructor reads the base fields and then
 * the five push fields, in the order writeToParcel writes them after super.writeToParcel. CREATOR
 * rebuilds instances from that stream.
 */
package com.prirator.britevik.apm.model

import android.os.Parcel
import android.os.Parcelable

import com.prirator.frame.apm.model.BaseFMFApmInfo
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

data class MICPushInfo(
    var companyId: String? = null,
    var pushWay: String? = null,
    var pushWayName: String? = null,
    var tokenResultCode: String? = null,
    var tokenResultMessage: String? = null
) : BaseFMFApmInfo(infoType = FMFApmInfoTypeEnum.TYPE_PUSH), Parcelable {

    /**
     * Any change to the order or count of these reads must be mirrored in writeToParcel. Otherwise
     * each later field is read from the wrong slot.
     */
    constructor(parcel: Parcel) : this() {
        infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
        infoId = parcel.readString()
        infoCreateTime = parcel.readString()
        errorMessage = parcel.readString()


        companyId = parcel.readString()
        pushWay = parcel.readString()
        pushWayName = parcel.readString()
        tokenResultCode = parcel.readString()
        tokenResultMessage = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(companyId)
        parcel.writeString(pushWay)
        parcel.writeString(pushWayName)
        parcel.writeString(tokenResultCode)
        parcel.writeString(tokenResultMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MICPushInfo> {
        override fun createFromParcel(parcel: Parcel): MICPushInfo {
            return MICPushInfo(parcel)
        }

        override fun newArray(size: Int): Array<MICPushInfo?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Equality uses only the five push fields and ignores infoId, infoCreateTime and errorMessage
     * from the base record.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MICPushInfo) return false

        if (companyId != other.companyId) return false
        if (pushWay != other.pushWay) return false
        if (pushWayName != other.pushWayName) return false
        if (tokenResultCode != other.tokenResultCode) return false
        if (tokenResultMessage != other.tokenResultMessage) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable String returns 0 for null, so no null check is needed.
        // For example, a record whose five fields are all null hashes to 0.
        var result = companyId.hashCode()
        result = 31 * result + pushWay.hashCode()
        result = 31 * result + pushWayName.hashCode()
        result = 31 * result + tokenResultCode.hashCode()
        result = 31 * result + tokenResultMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "MICPushInfo(companyId=$companyId, pushWay=$pushWay, pushWayName=$pushWayName, tokenResultCode=$tokenResultCode, tokenResultMessage=$tokenResultMessage)"
    }


}
