/*
 * Holds one page of supervision orders as an optional list plus a total count.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupervisionOrderListContent(
    var list: List<SupervisionOrder>? = null,
    var total: Int = 0
)
