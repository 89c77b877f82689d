/*
 * Carries one optional photo identifier that defaults to null when absent.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupervisionUpload(
    var photoId: String? = null
)
