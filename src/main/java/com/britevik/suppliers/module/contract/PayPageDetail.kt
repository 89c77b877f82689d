/*
 * Pay page data: payment deadline, total and remaining amounts, and bank account fields, all
 * strings defaulting to empty.
 */
package com.britevik.suppliers.module.contract

data class PayPageDetail(
        var paymentEndTime: String = "",
        var totalAmount: String = "",
        var leftAmount: String = "",
        var bankName: String = "",
        var accountName: String = "",
        var accountNo: String = ""
)
