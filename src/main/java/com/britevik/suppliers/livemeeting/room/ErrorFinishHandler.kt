/*
 * Error callback that shows the message as a toast and then finishes the activity; the code is
 * ignored.
 */
package com.britevik.suppliers.livemeeting.room

import app.common.ToastUtils

class ErrorFinishHandler(
    private val activity: MeetingRoomActivity
) : Function2<String, String?, Unit> {

    override fun invoke(code: String, message: String?) {
        ToastUtils.showToast(activity, message)
        activity.finish()
    }
}
