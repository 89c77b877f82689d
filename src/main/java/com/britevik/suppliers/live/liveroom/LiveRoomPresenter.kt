/*
 * Sends live room requests through `LiveApi` and hands the results to the view. For room info and
 * ending the live, the shared `LoadingDialog` is dismissed however the request ends. On success
 * with null content the view is not called. A failure message is passed on as is, or as an empty
 * string when it is null. Leaving sends its request with no callback, so its result is never seen.
 */
package com.britevik.suppliers.live.liveroom

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.live.http.LiveApi
import com.britevik.suppliers.live.model.EndRoomRsp
import com.britevik.suppliers.live.model.RoomInfoRsp
import com.britevik.widget.dialog.LoadingDialog

class LiveRoomPresenter(var view: LiveRoomContract.LiveRoomView) :LiveRoomContract.LiveRoomPresenterContract{
    override fun getRoomInfo(liveId: String) {
        // The trailing `{}` makes an anonymous subclass of `ResponseCallbackWithUnit`, with
        // `success` and `fail` passed as constructor lambdas.
        LiveApi.enqueueRoomInfo(liveId,object:ResponseCallbackWithUnit<RoomInfoRsp>(null,
                success = {
                    LoadingDialog.getInstance().dismiss()
                    it.content?.apply {
                        view.showRoomInfo(this)
                    }
                }, fail = { _: String, msg: String? ->
            LoadingDialog.getInstance().dismiss()
            view.showRoomInfoError(msg ?: "")
        }){})
    }

    override fun leaveRoom(liveId: String, visitorId: String) {
        // A null callback makes this a one-way request; neither success nor failure reaches the
        // view.
        LiveApi.enqueueLeaveLive(liveId, visitorId, null)
    }
    override fun endLive(liveId: String, visitorId: String) {
        LiveApi.enqueueEndLive(liveId, visitorId, object : ResponseCallbackWithUnit<EndRoomRsp>(null, success = {
            LoadingDialog.getInstance().dismiss()
            it.content?.apply {
                view.showEndRoom(this)
            }
        }, fail = { _: String, msg: String? ->
            LoadingDialog.getInstance().dismiss()
            view.showEndLiveError(msg ?: "")
        }) {})
    }
}
