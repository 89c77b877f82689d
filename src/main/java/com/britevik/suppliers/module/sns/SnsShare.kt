/*
 * Holds one optional successFlag, null by default, for Moshi.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsShare(
        var successFlag: Boolean? = null
)
