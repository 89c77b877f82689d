/*
 * Requests one page of live content through LiveApi and routes the result to the view. On success
 * the view gets rsp.content as a mutable list, or null when content is null. On failure it gets
 * only the error message, and the error code is dropped.
 */
package com.britevik.suppliers.live.list

import com.britevik.suppliers.live.http.LiveApi
import com.britevik.suppliers.live.model.LiveListRsp

class LiveListPresenter(var view: LiveListContract.View2) : LiveListContract.Presenter {

    override fun getLiveList(pageIndex: Int) {
        val callback = LiveListCallback(
            onSuccess = this::onLiveListLoaded,
            onFailed = this::onLiveListFailed)
        LiveApi.enqueueLiveList(pageIndex, callback)
    }

    private fun onLiveListLoaded(rsp: LiveListRsp) {
        view.showLiveList(rsp.content?.toMutableList())
    }

    private fun onLiveListFailed(errorCode: String, errorMessage: String?) {
        view.showError(errorMessage)
    }
}
