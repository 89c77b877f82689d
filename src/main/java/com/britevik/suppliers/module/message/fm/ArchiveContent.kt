/*
 * Holds counts of failed and successful items and an optional list of failure reasons.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveContent(
        var failNum: Int = 0,
        var successNum: Int = 0,
        var failReasonList: List<String>? = null
)
