/*
 * Connects the booking form to the network. submitShootRequest shows loading and sends the order
 * through RequestCenter, and the shared listener reports the outcome back to the view.
 */
package com.britevik.suppliers.business.show.order

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.widget_common.module.service.ShootInfo

/**
 * Desc: Book Order Presenter
 */
class BookOrderPresenter(mView: ShootContract.ShootView): ShootContract.ShootCallback {

    val view = mView
    private var shootInfo: ShootInfo? = null

    /**
     * One listener serves every submission. Each outcome checks isActive first, then calls
     * showForm to dismiss loading before reporting success or the failure message, so a detached
     * view gets no calls.
     */
    private val listener = object : ResponseCallback<BaseResponse>() {

        override fun onMicSuccess(obj: BaseResponse) {
            view.also {
                if (it.isActive()) {
                    it.showForm()
                    it.showSubmitSuccess()
                }
            }
        }

        override fun onFailure(errorCode: String, failedMsg: String?) {
            view.also {
                if (it.isActive()) {
                    it.showForm()
                    it.showError(failedMsg)
                }
            }
        }
    }

    override fun submitShootRequest(contact: String, mobile: String, content: String) {
        view.showLoading()
        RequestCenter.submitShootOrder(contact, mobile, content, listener)
    }

    /**
     * Keeps the info, even when it is null, but fills the view only for non-null info.
     */
    override fun showShootInfo(info: ShootInfo?) {
        this.shootInfo = info
        if (info != null) {
            view.showShootDetails(info)
        }
    }



}
