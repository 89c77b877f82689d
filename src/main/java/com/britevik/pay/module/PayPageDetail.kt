/*
 * Models payment page details as six string properties, each defaulting to empty, with a generated
 * Moshi adapter.
 */
package com.britevik.pay.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayPageDetail(
    var paymentEndTime: String = "",
    var totalAmount: String = "",
    var leftAmount: String = "",
    var bankName: String = "",
    var accountName: String = "",
    var accountNo: String = ""
)
