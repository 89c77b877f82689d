/*
 * On a failed user fetch, shows the error message and then calls onLoaded with null, the same
 * result the success handler gives for null content.
 */
package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.RoomUserInfo
import app.common.ToastUtils

class UserOnlineErrorHandler(
    private val activity: MeetingRoomActivity,
    private val onLoaded: (RoomUserInfo?) -> Unit
) : Function2<String, String?, Unit> {

    override fun invoke(code: String, message: String?) {
        ToastUtils.showToast(activity, message)
        onLoaded(null)
    }
}
