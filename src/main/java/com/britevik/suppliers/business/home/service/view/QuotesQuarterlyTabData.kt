/*
 * Mutable holder for the quarterly quotes tab: a title plus the rows that updateQuotesQuarterly
 * swaps in, tagged with code 1 so the adapter can cast it back.
 */
package com.britevik.suppliers.business.home.service.view

import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem

/**
 * Home service 数据存储类
 */
data class QuotesQuarterlyTabData(
        override var title: String? = null,
        var datas: List<QuotesQuarterlyMutiItem> = emptyList()
) : HomeTabData {

    override fun getItemType(): Int = HomeTabData.QUOTES_QUARTERLY_TYPE

    override fun toString(): String {
        return "HomeTabViewAdapterQuotesQuarterlyData(title=$title, datas=$datas)"
    }
}
