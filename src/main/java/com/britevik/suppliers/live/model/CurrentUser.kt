/*
 * Holds a visitor's id, name, supplier flag and country as strings, each empty by default.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrentUser(
        var visitorId: String = "",
        var name: String = "",
        var isSupplier: String = "",
        var country: String = ""
)
