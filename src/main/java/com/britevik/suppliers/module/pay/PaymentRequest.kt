/*
 * Payment request body holding a signature, timestamp, amount and contract ID, each a string that
 * defaults to empty.
 */
package com.britevik.suppliers.module.pay

import com.britevik.suppliers.components.model.BaseRequestBody

data class PaymentRequest(
    var sign: String = "",
    var payAmount: String = "",
    var timestamp: String = "",
    var contractId: String = ""
): BaseRequestBody()
