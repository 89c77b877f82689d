/*
 * Holds the lgToken and idc strings decoded from a QR scan.
 */
package com.britevik.suppliers.qrcode.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QRScanResult(
    var lgToken: String = "",
    var idc: String = ""
)
