/*
 * Holds a single nullable url with a declared default value.
 */
package com.britevik.suppliers.module.download

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttachmentUrl(var url: String? = "")
