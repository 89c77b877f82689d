package com.britevik.suppliers.module.latestnews

data class LatestNews(
    var title: String? = null,
    var url: String? = null,
    var updateTime: String? = null,
) : LatestNewsMutiItem {
    /**
     * Rows of this class use the news item type.
     */
    override val itemType: Int
        get() = LatestNewsMutiItem.type_latest_news
}
