/*
 * Fetches featured-video pages for one tab and gathers them into a single list, which is pushed to
 * the view after every response. Types 0 to 2 use the video list request and type 3 the live list
 * request, and both share the page counter and item list. A page-1 response replaces the list and
 * later pages append to it. The counter advances only after a success that still has pages left.
 */
package com.britevik.suppliers.business.sns.feature.video

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildEntity
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildRes
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildLiveRes
import app.tracking2.SnsEvents

class FeaturedVideoChildPresenter : FeaturedVideoChildContract.Presenter() {

    /**
     * Resolved on first use and then cached; the fragment attaches itself in onCreate, before it
     * can call getData.
     */
    private val view: FeaturedVideoChildContract.View2? by lazy {
        getAttachedView() as? FeaturedVideoChildContract.View2
    }
    private var page = 1
    private val pageSize = 20

    private val items = mutableListOf<SnsFeaturedVideoChildEntity>()

    private fun requestPage(pageType: Int) {
        RequestCenter.getFeaturedVideoList(
            pageType,
            page,
            pageSize,
            object : ResponseCallbackWithUnit<SnsFeaturedVideoChildRes>(this, { res ->
                val totalPage = res.content?.totalPage ?: 0
                val list = res.content?.data?.map {
                    // Tags each entity with the tab's page type before it is stored.
                    it.pageType = pageType
                    it
                }

                if (page == 1) {
                    items.clear()
                }
                items.addAll(list ?: emptyList())

                view?.showEntities(items)
                if (items.isEmpty()) {
                    view?.showEmptyState(res.content?.existNotApprovedVideo)
                }

                // Allow loading more only while further pages remain
                if (page < totalPage) {
                    // Example: with totalPage 3, pages 1 and 2 each advance the counter and keep
                    // load-more on, while page 3 leaves it at 3 and turns load-more off. Missing
                    // content gives totalPage 0, which also turns it off.
                    ++page
                    view?.setRefreshEnabled(true)
                } else {
                    view?.setRefreshEnabled(false)
                }
            }, { code, message ->
                SnsEvents.logError("sns_featured_video", code, "$message | pageType=$pageType page=$page")
                // A failed first page empties the list, and the counter does not advance, so the
                // next load-more asks for the same page again.
                if (page == 1) {
                    items.clear()
                }
                view?.showEntities(items)
            }) {}
        )
    }

    private fun requestLivePage() {
        RequestCenter.getFeaturedLiveList(
            page,
            pageSize,
            object : ResponseCallbackWithUnit<SnsFeaturedVideoChildLiveRes>(this, { res ->
                val totalPage = res.content?.totalPage ?: 0
                val list: List<SnsFeaturedVideoChildEntity>? = res.content?.data

                if (page == 1) {
                    items.clear()
                }
                items.addAll(list ?: emptyList())

                view?.showEntities(items)
                if (items.isEmpty()) {
                    // Live responses carry no unapproved-video flag, so the view gets null here.
                    view?.showEmptyState(null)
                }

                if (page < totalPage) {
                    ++page
                    view?.setRefreshEnabled(true)
                } else {
                    view?.setRefreshEnabled(false)
                }
            }, { code, message ->
                SnsEvents.logError("sns_featured_video", code, "$message | type=live page=$page")
                if (page == 1) {
                    items.clear()
                }
                view?.showEntities(items)
            }) {}
        )
    }

    override fun getData(pageType: Int, isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }

        // Page types other than 0 to 3 send no request.
        when (pageType) {
            0 -> {
                requestPage(0)
            }
            1 -> {
                requestPage(1)
            }
            2 -> {
                requestPage(2)
            }
            3 -> {
                requestLivePage()
            }
        }
    }
}
