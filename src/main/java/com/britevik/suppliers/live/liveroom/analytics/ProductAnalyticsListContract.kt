/*
 * Declares the presenter and view roles for loading a live room's product list and reporting
 * either the products or an error.
 */
package com.britevik.suppliers.live.liveroom.analytics

import com.britevik.suppliers.live.model.LiveProduct

interface ProductAnalyticsListContract {
    interface ProductAnalyticsPresenter {
        fun loadProducts(liveId: String)
    }

    interface ProductAnalyticsView {
        fun showProducts(dataList: List<LiveProduct>?)
        fun showError(failedMsg: String?)
    }
}
