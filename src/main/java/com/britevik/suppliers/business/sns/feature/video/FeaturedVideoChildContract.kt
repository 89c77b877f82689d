/*
 * Pairs the view callbacks of one featured-video tab with a presenter that loads that tab's list
 * by page type.
 */
package com.britevik.suppliers.business.sns.feature.video

import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildEntity
import mvp.BasePresenter
import mvp.BaseView

interface FeaturedVideoChildContract {

    interface View2 : BaseView {
        fun showEntities(result: List<SnsFeaturedVideoChildEntity>?)
        fun showEmptyState(existNotApprovedVideo: Boolean?)
        fun setRefreshEnabled(enable: Boolean)
    }

    abstract class Presenter : BasePresenter() {
        /**
         * When isRefresh is true, paging restarts from the first page; when false, it continues
         * from the presenter's current page.
         */
        abstract fun getData(pageType: Int, isRefresh: Boolean = false)
    }
}
