/*
 * Holds an order's text fields and product list, each nullable and defaulting to null, for Moshi
 * JSON.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderInfo(
    var orderTime: String? = null,
    var orderType: String? = null,
    var sampleMark: String? = null,
    var totalPrice: String? = null,
    var orderTitle: String? = null,
    var products: List<OrderProduct>? = null
)
