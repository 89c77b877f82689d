/*
 * Pairs a view that shows products, content or a network error with a presenter whose only job is
 * loading products.
 */
package com.britevik.suppliers.business.sns.feature.product.hot

import com.britevik.suppliers.module.sns.SNSProduct
import mvp.BasePresenter
import mvp.BaseView

interface HotProductContract {
    interface View2 : BaseView {
        fun showNetworkError()

        fun showContent()

        fun showProducts(content: List<SNSProduct>)
    }

    abstract class Presenter : BasePresenter() {
        abstract fun loadProducts()
    }
}
