/*
 * Holds a customer list with a total count, both defaulting when missing.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomersContent(
        var dataList: List<CustomerInfo>? = ArrayList(),
        var total: Int = 0
)
