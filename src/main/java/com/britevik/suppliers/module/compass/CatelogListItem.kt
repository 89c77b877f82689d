/*
 * Holds a code and name pair, both defaulting to empty strings.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatelogListItem(
    var code: String = "",
    var name: String = ""
)
