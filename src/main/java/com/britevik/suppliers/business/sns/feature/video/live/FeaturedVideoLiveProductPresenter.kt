/*
 * Fetches a live session's products page by page and keeps every loaded page in one list, which is
 * pushed to the view after each response. page starts at 1 and advances only after a success that
 * reports more pages, so each loadProducts call fetches the page after the last one that
 * succeeded. A failure on the first page empties the list and disables load-more. A failure on a
 * later page keeps the list and re-enables load-more, so the same page is requested again.
 */
package com.britevik.suppliers.business.sns.feature.video.live

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import app.tracking2.SnsEvents
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoLiveProduct
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoLiveProductRes

class FeaturedVideoLiveProductPresenter : FeaturedVideoLiveProductContract.Presenter() {

    /**
     * Looked up once on first use and reused after that.
     */
    private val view by lazy { getAttachedView() as? FeaturedVideoLiveProductContract.View2 }

    private var page: Int = 1
    private var pageSize: Int = 20
    private var products: MutableList<SnsFeaturedVideoLiveProduct> = mutableListOf()

    override fun loadProducts(liveId: String?) {
        RequestCenter.getFeaturedVideoLiveProducts(liveId, page, pageSize,
                object : ResponseCallbackWithUnit<SnsFeaturedVideoLiveProductRes>(this,
                        { handleProductsResponse(it) },
                        { code, msg -> handleError(liveId, code, msg) }) {})
    }

    private fun handleProductsResponse(it: SnsFeaturedVideoLiveProductRes) {
        // Missing content gives totalPage 0, which disables load-more. With totalPage 3: after
        // page 1 succeeds, page becomes 2 and load-more is enabled. After page 3 succeeds, 3 < 3
        // is false, so page stays 3 and load-more is disabled.
        val totalPage = it.content?.totalPage ?: 0
        val data = it.content?.data

        if (page == 1) {
            products.clear()
            products.addAll(data ?: emptyList())
        } else {
            products.addAll(data ?: emptyList())
        }

        // Advance to the next page while more pages remain, so loading more stays possible
        if (page < totalPage) {
            page++
            view?.setRefreshEnabled(true)
        } else {
            view?.setRefreshEnabled(false)
        }
        view?.showProducts(products)
    }

    private fun handleError(liveId: String?, code: String, msg: String?) {
        // The page logged is the one that failed, because page only advances on success.
        SnsEvents.logError("sns_live_product", code, "$msg | liveId=$liveId page=$page")
        if (page == 1) {
            products.clear()
            view?.setRefreshEnabled(false)
        } else {
            view?.setRefreshEnabled(true)
        }
        view?.showProducts(products)
    }
}
