/*
 * Loads one service order through RequestCenter and pushes the result into the view. setOrderId
 * must be called before loadOrderInfo, because a load with no id does nothing, not even showing
 * loading. One shared listener handles every response and first checks isActive, so replies that
 * arrive after the view is gone are dropped. A successful reply also stores the booklet URL that
 * getBookletUrl returns.
 */
package com.britevik.suppliers.business.show.order

import android.text.TextUtils

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.service.ServiceOrderInfo
import com.britevik.suppliers.module.service.ServiceOrderInfoRsp

class ViewOrderPresenter(val mView: ServiceOrderContract.ServiceOrderView) :
    ServiceOrderContract.ServiceOrderPresenter {
    private var orderId: String? = null
    private var bookletUrl: String? = null

    override fun setOrderId(id: String) {
        orderId = id
    }

    override fun getBookletUrl(): String? {
        return bookletUrl
    }

    override fun loadOrderInfo() {
        orderId?.let {
            mView.showLoading()
            RequestCenter.getServiceOrderInfo(it, listener)
        }
    }

    private val listener = object : ResponseCallback<ServiceOrderInfoRsp>() {
        override fun onMicSuccess(response: ServiceOrderInfoRsp) {
            if (!mView.isActive()) {

            } else {
                // A success without orderInfo is shown as a network error, while the booklet URL
                // is still stored and checked on its own, so an empty URL hides the manual row in
                // either case.
                val info: ServiceOrderInfo? = response.content?.orderInfo
                bookletUrl = response.content?.serviceBookletUrl
                if (null == info) {
                    mView.showNetworkError()
                } else {
                    mView.showOrderInfo(info)
                }
                if (TextUtils.isEmpty(bookletUrl)) {
                    mView.hideServiceManual()
                }
            }
        }

        override fun onFailure(errorCode: String, failedMsg: String?) {
            if (!mView.isActive()) {

            } else {
                mView.showNetworkError()
            }
        }

    }
}
