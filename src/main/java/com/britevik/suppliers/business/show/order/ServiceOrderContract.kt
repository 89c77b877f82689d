/*
 * Defines the two sides of the order-details screen: the view reports whether it can still be
 * updated and switches between loading, error and order display, and the presenter keeps the order
 * id, loads it and exposes the booklet URL.
 */
package com.britevik.suppliers.business.show.order

import com.britevik.suppliers.module.service.ServiceOrderInfo

interface ServiceOrderContract {
    interface ServiceOrderView {
        fun isActive(): Boolean

        fun setActive(active: Boolean)

        fun hideServiceManual()

        fun showOrderInfo(info: ServiceOrderInfo)

        fun showLoading()

        fun showNetworkError()
    }

    interface ServiceOrderPresenter {
        fun setOrderId(id: String)

        fun getBookletUrl(): String?

        fun loadOrderInfo()
    }
}
