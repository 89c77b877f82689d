/*
 * Sends the evaluation form for one order to the server and reports the result back to its view.
 * setOrderId must be called before loadData. loadData shows the loading dialog, reads the form
 * from the view and submits it with the shared callback, which updates the view only while
 * isActive is true.
 */
package com.britevik.suppliers.business.show.service

import androidx.fragment.app.Fragment

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter

class EvaluationServicePresenter(mView: ServiceContract.View2) : ServiceContract.Presenter {
    val view: ServiceContract.View2 = mView
    private var orderId: String? = null

    override fun loadData() {
        view.showLoading()
        RequestCenter.submitEvaluation(orderId, view.getEvaluationInfo(), listener)
    }

    override fun setOrderId(id: String?) {
        orderId = id
    }

    private val listener: ResponseCallback<BaseResponse> = object : ResponseCallback<BaseResponse>() {
        override fun onMicSuccess(obj: BaseResponse) {
            if (view.isActive()) {
                view.hideLoading()
                // The cast requires the view to be a Fragment, and it throws otherwise. On
                // success, a confirmation toast is shown and the screen closes.
                view.showMessage((view as Fragment).getString(R.string.Kp))
                view.close()
            }
        }

        override fun onFailure(errorCode: String, failedMsg: String?) {
            if (view.isActive()) {
                view.hideLoading()
                view.showMessage(failedMsg)
            }
        }

    }
}
