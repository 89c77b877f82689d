/*
 * Data holder for a nullable email list and an enable flag, both with defaults.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SenderEmailContent(
        // 可用的郵箱
        var usableEmailList: List<String>? = null,
        var enable: Boolean = false
)
