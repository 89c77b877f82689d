/*
 * Keeps an order id, requests that order's service evaluation, and routes the response to its
 * view. Results are dropped while the view reports itself inactive.
 */
package com.britevik.suppliers.business.show.service

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.service.EvaluationInfoRsp

class ViewServicePresenter(
        val mView: ViewServiceContract.View2
) : ViewServiceContract.Presenter {

    private var orderId: String? = null

    override fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    override fun loadData() {
        // With no id set, loading is skipped entirely, so the view stays in whatever state it was
        // in.
        val orderId = orderId ?: return
        mView.showLoading()
        RequestCenter.getServiceEvaluation(orderId, listener)
    }

    /**
     * One callback instance serves every request, and it checks isActive before touching the view.
     */
    private val listener = object : ResponseCallback<EvaluationInfoRsp>() {
        override fun onFailure(errorCode: String, failedMsg: String?) {
            if (mView.isActive) {
                mView.showError()
            }
        }

        override fun onMicSuccess(rsp: EvaluationInfoRsp) {
            if (mView.isActive) {
                val info = rsp.content
                // A successful response without content is shown as the error state.
                if (info == null) {
                    mView.showError()
                } else {
                    mView.showServiceInfo(info)
                }
            }
        }
    }
}
