/*
 * Mutable holder for the latest-news tab: a title plus the rows that updateLatestNews swaps in,
 * tagged with code 0 so the adapter can cast it back.
 */
package com.britevik.suppliers.business.home.service.view

import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem

/**
 * Home service 数据存储类
 */
data class LatestNewsTabData(
        override var title: String? = null,
        var datas: List<LatestNewsMutiItem> = emptyList()
) : HomeTabData {

    override fun getItemType(): Int = HomeTabData.LATEST_NEWS_TYPE

    override fun toString(): String {
        return "HomeTabViewAdapterLatestNewsData(title=$title, datas=$datas)"
    }

}
