/*
 * Holds one opportunity's title and link as a list item whose type is always 0.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BusinessOpportunities(
        var title: String? = null,
        var url: String? = null
) : QuotesQuarterlyMutiItem {
    override fun getItemType() = 0
}
