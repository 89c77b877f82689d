/*
 * Holds one page of products along with paging counters; every field is nullable and defaults to
 * null.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsFeaturedVideoLiveProductContent(
  var currentPage: Int? = null,
  var `data`: List<SnsFeaturedVideoLiveProduct>? = null,
  var sizePerPage: Int? = null,
  var totalPage: Int? = null
)
