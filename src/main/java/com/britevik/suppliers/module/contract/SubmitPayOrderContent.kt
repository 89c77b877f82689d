/*
 * Moshi model with two non-null strings, both defaulting to empty.
 */
package com.britevik.suppliers.module.contract

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubmitPayOrderContent(
    var payData: String = "",
    var contractPayId: String = ""
)
