/*
 * Holds one page of QuotesQuarterly rows plus paging counters. Every field is nullable and stays
 * null when the JSON omits it.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuotesQuarterlyContent(var currentPage: Int? = null,
                                var currentSize: Int? = null,
                                  var list: List<QuotesQuarterly>? = null,
                                var sizePerPage: Int? = null,
                                var total: Int? = null,
                                var totalPage: Int? = null)
