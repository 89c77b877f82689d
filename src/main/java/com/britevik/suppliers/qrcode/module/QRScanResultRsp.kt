/*
 * Wraps a decoded QRScanResult as content inside the shared BaseResponse envelope.
 */
package com.britevik.suppliers.qrcode.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QRScanResultRsp(
    var content: QRScanResult? = null
) : BaseResponse()
