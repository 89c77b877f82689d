/*
 * Fetches the superior product list through RequestCenter. On success it tells the view to show
 * content and then passes it the products, turning a null content into an empty list. On failure
 * it logs an error event and calls showError.
 */
package com.britevik.suppliers.business.sns.feature.product.best

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.SNSProductListRsp
import app.tracking2.SnsEvents

class BestProductPresenter : BestProductContract.ProductListPresenter() {

    override fun loadProducts() {
        RequestCenter.getSuperiorProductList(object : ResponseCallbackWithUnit<SNSProductListRsp>(this, { onProductsResponse(it) }, ::onProductsError) {
        })
    }

    /**
     * The view is looked up and cast on each call, so a detached view or one of another type makes
     * both calls do nothing.
     */
    private fun onProductsResponse(response: SNSProductListRsp) {
        (getView() as? BestProductContract.ProductListView)?.showContent()
        (getView() as? BestProductContract.ProductListView)?.onProductsLoaded(response.content ?: emptyList())
    }

    private fun onProductsError(rspCode: String, rspMsg: String?) {
        SnsEvents.logError("sns_best_product", rspCode, rspMsg)
        (getView() as? BestProductContract.ProductListView)?.showError()
    }
}
