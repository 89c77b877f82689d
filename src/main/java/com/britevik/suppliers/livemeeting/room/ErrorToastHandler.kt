/*
 * Error callback that only shows the message as a toast and ignores the error code.
 */
package com.britevik.suppliers.livemeeting.room

import app.common.ToastUtils

class ErrorToastHandler(
    private val activity: MeetingRoomActivity
) : Function2<String, String?, Unit> {

    override fun invoke(code: String, message: String?) {
        ToastUtils.showToast(activity, message)
    }
}
