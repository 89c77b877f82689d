/*
 * Holds one page of opportunities: its page number, its items and the page size, all nullable.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BusinessOpportunitiesContent(
        var currentPage: Int? = null,
        var list: List<BusinessOpportunities>? = null,
        var sizePerPage: Int? = null
)
