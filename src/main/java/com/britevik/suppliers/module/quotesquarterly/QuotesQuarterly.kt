/*
 * Holds one report entry (category, id, name and URL), decoded through a generated Moshi adapter,
 * and reports item type 0.
 */
package com.britevik.suppliers.module.quotesquarterly

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuotesQuarterly(var category: String? = null,
                           var reportId: String? = null,
                           var reportName: String? = null,
                           var reportUrl: String? = null) : QuotesQuarterlyMutiItem {

    override fun getItemType(): Int =
        0

}
