/*
 * Request body for creating a payment order with a string amount and pay channel.
 */
package com.britevik.suppliers.module.pay

import com.britevik.suppliers.components.model.BaseRequestBody

data class CreateOrderRequest(
    var amount: String = "",
    var payChannel: String = ""
): BaseRequestBody()
