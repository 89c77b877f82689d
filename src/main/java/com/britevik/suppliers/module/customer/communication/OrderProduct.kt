/*
 * Holds the name, picUrl and prodNum of one order product, each nullable and defaulting to null.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderProduct(
        var name: String? = null,
        var picUrl: String? = null,
        var prodNum: String? = null
)
