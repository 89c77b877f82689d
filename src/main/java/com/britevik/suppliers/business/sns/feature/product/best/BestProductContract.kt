/*
 * Pairs a product list view, which the presenter drives with showContent followed by
 * onProductsLoaded or with showError, with a presenter exposing loadProducts.
 */
package com.britevik.suppliers.business.sns.feature.product.best

import com.britevik.suppliers.module.sns.SNSProduct
import mvp.BasePresenter
import mvp.BaseView

interface BestProductContract {
    interface ProductListView : BaseView {
        fun showContent()
        fun showError()

        fun onProductsLoaded(content: List<SNSProduct>)
    }

    abstract class ProductListPresenter : BasePresenter() {
        abstract fun loadProducts()
    }
}
