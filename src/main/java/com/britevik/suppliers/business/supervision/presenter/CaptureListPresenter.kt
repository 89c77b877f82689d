/*
 * Loads one page of supervision orders filtered by upload status and hands the total count and the
 * page's orders to whichever view is attached. A request carries the page index it was made for,
 * and each result or failure is reported back with that same index, so the view can place it even
 * when several pages are in flight.
 */
package com.britevik.suppliers.business.supervision.presenter

import calletor.SupervisionContract
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.supervision.SupervisionOrder
import com.britevik.suppliers.module.supervision.SupervisionOrderListRsp

class CaptureListPresenter : SupervisionContract.Presenter {

    /**
     * Nullable so that a response arriving after detachView reaches no view: every callback goes
     * through a safe call.
     */
    private var view: SupervisionContract.View2? = null

    companion object {

        /**
         * Sent with every request alongside the page index, so each call asks for at most ten
         * orders.
         */
        const val PAGE_SIZE = 10
        /**
         * Passed as uploadStatus to loadOrders; the string values are what the request carries.
         */
        const val STATUS_UPLOADED = "1"
        const val STATUS_UNUPLOADED = "0"
    }

    override fun attachView(view: SupervisionContract.View2) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun loadOrders(uploadStatus: String, waitLoadPageIndex: Int) {
        RequestCenter.getSupervisionOrderList(uploadStatus, waitLoadPageIndex, PAGE_SIZE, object : ResponseCallback<SupervisionOrderListRsp>() {
            override fun onFailure(errorCode: String, errorMsg: String?) {
                // Only the page index is reported, so the error code and message do not reach the
                // view.
                view?.showLoadError(waitLoadPageIndex)
            }

            override fun onMicSuccess(response: SupervisionOrderListRsp) {
                response.content?.apply {
                    // The total is shown only when the response has content; otherwise showCount
                    // is not called at all.
                    view?.showCount(total)
                }
                // Starts empty so showOrders is always called on success; for example, a null
                // content or null list yields showOrders(index, empty list).
                var resultList: List<SupervisionOrder> = ArrayList()
                response.content?.list?.apply {
                    resultList = this
                }
                view?.showOrders(waitLoadPageIndex, resultList)
            }
        })
    }

    override fun start() {
        view = null
    }
}
