/*
 * Wraps a nullable ShieldCustomer list that defaults to empty.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShieldCustomerContent(
    var dataList: List<ShieldCustomer>? = arrayListOf()
)
