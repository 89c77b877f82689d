/*
 * Row type codes for the news list's three kinds of item: entry, see-more and no-more-data.
 */
package com.britevik.suppliers.module.latestnews

import com.chad.library.adapter.base.entity.MultiItemEntity

interface LatestNewsMutiItem : MultiItemEntity {
    companion object {
        const val type_latest_news = 0
        const val type_see_more = 1
        const val type_no_more_data = 2
    }
}
