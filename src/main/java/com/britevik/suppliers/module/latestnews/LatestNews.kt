/*
 * Holds one news entry's title, url and update time; its row type is type_latest_news.
 */
package com.britevik.suppliers.module.latestnews

data class LatestNews(
    var title: String? = null,
    var url: String? = null,
    var updateTime: String? = null,
) : LatestNewsMutiItem {
    override fun getItemType(): Int =
        LatestNewsMutiItem.type_latest_news
}
