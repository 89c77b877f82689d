/*
 * A data-free list item that reports item type 4.
 */
package com.britevik.suppliers.module.quotesquarterly

class QuotesQuarterlyComInfoNotCompletedData : QuotesQuarterlyMutiItem {
    override fun getItemType(): Int =
        4

}
