/*
 * Pairs a screen (View2) with a presenter: the screen calls loadProducts with the meeting id and
 * gets the answer back through its callbacks.
 */
package com.britevik.suppliers.livemeeting.room.analytics

import com.britevik.suppliers.livemeeting.module.room.analytics.ProductAnalyticsListContent

/**
 * 会议商品浏览统计：结果只经 showProducts 或 onLoadFailed 回到界面
 */
interface ProductAnalyticsContract {
    interface View2 {
        fun showProducts(list: ArrayList<out ProductAnalyticsListContent>?)
        fun onLoadFailed(message: String?)
    }

    interface Presenter {
        fun loadProducts(meetingId: String?)
    }
}
