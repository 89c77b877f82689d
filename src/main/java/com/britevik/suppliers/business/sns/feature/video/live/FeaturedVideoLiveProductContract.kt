/*
 * Pairs the screen with its presenter: the view takes the product list and whether load-more is
 * allowed, and the presenter loads by live id.
 */
package com.britevik.suppliers.business.sns.feature.video.live

import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoLiveProduct
import mvp.BasePresenter
import mvp.BaseView

interface FeaturedVideoLiveProductContract {

    interface View2 : BaseView {
        fun setRefreshEnabled(isEnable: Boolean)
        fun showProducts(result: List<SnsFeaturedVideoLiveProduct>?)
    }

    abstract class Presenter : BasePresenter() {
        abstract fun loadProducts(liveId: String?)
    }
}
