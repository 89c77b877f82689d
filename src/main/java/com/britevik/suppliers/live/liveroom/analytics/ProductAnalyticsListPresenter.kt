/*
 * Implements the product-loading contract by requesting the room's products from LiveApi and
 * handing the outcome to the view.
 */
package com.britevik.suppliers.live.liveroom.analytics

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.live.http.LiveApi
import com.britevik.suppliers.live.model.LiveProductsRsp

internal class ProductAnalyticsListPresenter constructor(
    val view: ProductAnalyticsListContract.ProductAnalyticsView
) : ProductAnalyticsListContract.ProductAnalyticsPresenter {


    override fun loadProducts(liveId: String) {
        LiveApi.enqueueRoomProducts(liveId, object : ResponseCallback<LiveProductsRsp>() {
            override fun onMicSuccess(obj: LiveProductsRsp) {
                // A null content is passed on as an empty list, so showProducts always receives a
                // non-null list on success.
                view.showProducts(obj.content ?: listOf())
            }

            override fun onFailure(errorCode: String, failedMsg: String?) {
                view.showError(failedMsg)
            }
        })
    }

}
