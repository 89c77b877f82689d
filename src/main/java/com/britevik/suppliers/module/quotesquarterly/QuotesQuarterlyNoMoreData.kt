/*
 * List item that always reports the no-more-data row type.
 */
package com.britevik.suppliers.module.quotesquarterly

class QuotesQuarterlyNoMoreData: QuotesQuarterlyMutiItem {

    override fun getItemType(): Int {
        return QuotesQuarterlyMutiItem.type_no_more_data
    }
}
