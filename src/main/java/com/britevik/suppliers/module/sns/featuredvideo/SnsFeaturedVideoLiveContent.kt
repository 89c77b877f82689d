/*
 * Holds one page of featured live-video entries plus its paging counters; every field is nullable
 * and defaults to null.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsFeaturedVideoLiveContent(
    var currentPage: Int? = null,
    var data: List<SnsFeaturedVideoLiveData>? = null,
    var sizePerPage: Int? = null,
    var totalPage: Int? = null
)
