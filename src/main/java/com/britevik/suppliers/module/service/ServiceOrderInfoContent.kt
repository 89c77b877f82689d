/*
 * Holds an optional order record and a booklet URL string, both nullable.
 */
package com.britevik.suppliers.module.service

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ServiceOrderInfoContent {
    var orderInfo: ServiceOrderInfo? = null
    var serviceBookletUrl: String? = null
}
