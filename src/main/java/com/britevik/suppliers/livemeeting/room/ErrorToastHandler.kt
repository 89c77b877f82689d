package com.britevik.suppliers.livemeeting.room

import app.common.ToastUtils as ToastHelper

class ErrorToastHandler(
    private val activity: MeetingRoomActivity
) : Function2<String, String?, Unit> {

    /**
     * Shows the server message as a toast; the code is ignored.
     */
    override fun invoke(code: String, message: String?) {
        ToastHelper.showToast(activity, message)
    }
}
