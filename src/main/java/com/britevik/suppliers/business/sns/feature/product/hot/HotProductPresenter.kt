/*
 * Requests the hot product list and reports back to the attached view. On success it shows content
 * and then the products, with a null list becoming empty. On failure it logs the code and message,
 * then shows the network error.
 */
package com.britevik.suppliers.business.sns.feature.product.hot

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.SNSProductListRsp
import app.tracking2.SnsEvents

class HotProductPresenter : HotProductContract.Presenter() {
    override fun loadProducts() {
        // Each view call uses a safe cast, so nothing is shown when no View2 is attached.
        RequestCenter.getHotProductList(object : ResponseCallbackWithUnit<SNSProductListRsp>(
            this,
            {
                (view as? HotProductContract.View2)?.showContent()
                (view as? HotProductContract.View2)?.showProducts(it.content.orEmpty())
            },
            { code, msg ->
                SnsEvents.logError("sns_hot_product", code, msg)
                (view as? HotProductContract.View2)?.showNetworkError()
            }
        ) {})
    }
}
