/*
 * Fetches one supervision order's detail by id and passes the response content to the attached
 * view.
 */
package com.britevik.suppliers.business.supervision.presenter

import calletor.OrderDetailContract
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.supervision.OrderDetailRsp

class OrderDetailPresenter : OrderDetailContract.Presenter {

    /**
     * Held as nullable so responses arriving once it is cleared are dropped by the safe calls.
     */
    private var view: OrderDetailContract.View2? = null

    override fun attachView(view: OrderDetailContract.View2) {
        this.view = view
    }

    override fun loadDetail(orderId: String) {
        RequestCenter.getSupervisionOrderDetail(orderId, object : ResponseCallback<OrderDetailRsp>() {
            override fun onFailure(errorCode: String, errorMsg: String?) {
                view?.showLoading()
            }
            override fun onMicSuccess(response: OrderDetailRsp) {
                // When the response has no content, nothing is passed to the view.
                response.content?.apply {
                    view?.showDetail(this)
                }
            }
        })
    }

    override fun start() {
        view = null
    }
}
