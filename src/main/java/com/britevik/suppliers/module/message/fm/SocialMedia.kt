/*
 * Pairs a service name with its URL; both default to empty strings.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocialMedia(
        // 社交媒體的地址
        var url: String = "",
        // 社交平台名
        var service: String = ""
)
