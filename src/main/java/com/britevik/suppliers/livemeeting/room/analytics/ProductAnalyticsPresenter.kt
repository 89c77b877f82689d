/*
 * Fetches the product statistics list of one meeting through MeetingApi and hands either the
 * response content or the error message to the view it was built with.
 */
package com.britevik.suppliers.livemeeting.room.analytics

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.http.MeetingApi
import com.britevik.suppliers.livemeeting.module.room.analytics.ProductAnalyticsListResponse

class ProductAnalyticsPresenter(private val view: ProductAnalyticsContract.View2) : ProductAnalyticsContract.Presenter {

    override fun loadProducts(meetingId: String?) {
        // A null meeting id is sent as an empty string, so the request is still made.
        MeetingApi.getProductAnalyticsList(meetingId ?: "", object : ResponseCallbackWithUnit<ProductAnalyticsListResponse>(null,
                { rsp -> view.showProducts(rsp.content) },
                { _, msg -> view.onLoadFailed(msg) }) {})
    }
}
