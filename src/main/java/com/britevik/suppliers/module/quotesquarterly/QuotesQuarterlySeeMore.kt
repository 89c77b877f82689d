/*
 * List item that always reports the see-more button row type.
 */
package com.britevik.suppliers.module.quotesquarterly

class QuotesQuarterlySeeMore:QuotesQuarterlyMutiItem {
    override fun getItemType(): Int {
        return QuotesQuarterlyMutiItem.type_see_more
    }
}
