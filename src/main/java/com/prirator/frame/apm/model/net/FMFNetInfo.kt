/*
 * Network trace record that can travel in a Parcel: the base sample fields, url and bodies as
 * strings, two nullable sizes, then eight phase times as ints.
 */
package com.prirator.frame.apm.model.net

import android.os.Parcel
import android.os.Parcelable
import com.prirator.frame.apm.model.BaseFMFApmInfo
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

/**
 * One traced request (NetworkTraceUtil.fillNetInfo): url, the small request/response bodies
 * (empty when 1 KB or more), body sizes in bytes, and the time of each phase in ms (0 when a
 * phase's start or end was not seen).
 */
data class FMFNetInfo(
    var url: String? = null,
    var requestParams: String? = null,
    var requestBodySize: Int? = null,
    var responseContent: String? = null,
    var responseBodySize: Int? = null,
    var totalSpendTime: Int = 0,
    var dnsSpendTime: Int = 0,
    var connectSpendTime: Int = 0,
    var tlsSpendTime: Int = 0,
    var requestHeadersSpendTime: Int = 0,
    var requestBodySpendTime: Int = 0,
    var responseHeadersSpendTime: Int = 0,
    var responseBodySpendTime: Int = 0
) : BaseFMFApmInfo(infoType = FMFApmInfoTypeEnum.TYPE_NET) {

    /**
     * Reads in the exact order writeToParcel writes, with the base part's four values first.
     */
    constructor(parcel: Parcel) : this() {
        infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
        infoId = parcel.readString()
        infoCreateTime = parcel.readString()
        errorMessage = parcel.readString()
        url = parcel.readString()
        requestParams = parcel.readString()
        // readValue with as? Int keeps a missing size as null, where readInt would have turned it
        // into 0; the matching write must be writeValue.
        requestBodySize = parcel.readValue(Int::class.java.classLoader) as? Int
        responseContent = parcel.readString()
        responseBodySize = parcel.readValue(Int::class.java.classLoader) as? Int
        // The eight phase times are plain ints read in writeToParcel's order: total, dns, connect,
        // tls, request headers, request body, response headers, response body.
        totalSpendTime = parcel.readInt()
        dnsSpendTime = parcel.readInt()
        connectSpendTime = parcel.readInt()
        tlsSpendTime = parcel.readInt()
        requestHeadersSpendTime = parcel.readInt()
        requestBodySpendTime = parcel.readInt()
        responseHeadersSpendTime = parcel.readInt()
        responseBodySpendTime = parcel.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(url)
        parcel.writeString(requestParams)
        // writeValue tags the value with its type, so a null size is written and read back as
        // null.
        parcel.writeValue(requestBodySize)
        parcel.writeString(responseContent)
        parcel.writeValue(responseBodySize)
        // The phase times are non-null Ints, so writeInt is enough; their order must stay in step
        // with the constructor.
        parcel.writeInt(totalSpendTime)
        parcel.writeInt(dnsSpendTime)
        parcel.writeInt(connectSpendTime)
        parcel.writeInt(tlsSpendTime)
        parcel.writeInt(requestHeadersSpendTime)
        parcel.writeInt(requestBodySpendTime)
        parcel.writeInt(responseHeadersSpendTime)
        parcel.writeInt(responseBodySpendTime)
    }

    companion object CREATOR : Parcelable.Creator<FMFNetInfo> {
        override fun createFromParcel(parcel: Parcel): FMFNetInfo = FMFNetInfo(parcel)

        override fun newArray(size: Int): Array<FMFNetInfo?> = arrayOfNulls(size)
    }
}
