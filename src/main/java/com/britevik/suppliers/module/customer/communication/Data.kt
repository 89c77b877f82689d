/*
 * Holds a date string and its opportunities, both nullable and null by default.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
        var date: String? = null,
        var opportunities: List<Opportunity>? = null
)
