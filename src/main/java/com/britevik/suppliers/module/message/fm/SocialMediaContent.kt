/*
 * Wraps a nullable list of SocialMedia profiles, defaulting to null.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocialMediaContent(
        var profiles: List<SocialMedia>? = null
)
