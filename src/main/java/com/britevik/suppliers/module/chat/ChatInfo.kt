/*
 * Six nullable string fields, each defaulting to an empty string, that ChatInfoJsonAdapter reads
 * and writes by name.
 */
package com.britevik.suppliers.module.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatInfo(
        var companyId: String? = "",
        var domainUserId: String? = "",
        var productId: String? = "",
        var tmUserId: String? = "",
        var fullName: String? = "",
        var comStatus:String? = "",
)
