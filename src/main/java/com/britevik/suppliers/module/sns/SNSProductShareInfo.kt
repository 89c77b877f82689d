/*
 * Nullable share details for a product: title, share URL and tag list, none required.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SNSProductShareInfo(
    var title: String? = null,
    var shareUrl: String? = null,
    var tagList: MutableList<String>? = null
)
