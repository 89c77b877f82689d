/*
 * Holds the share URL, tag list and title of a video; each value is nullable.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsVideoShareInfoVO(
    var shareUrl: String? = null,
    var tagList: List<String>? = null,
    var title: String? = null
)
