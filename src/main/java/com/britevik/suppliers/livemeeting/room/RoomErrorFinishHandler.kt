/*
 * Shows the error message as a toast and closes the activity; the error code is ignored.
 */
package com.britevik.suppliers.livemeeting.room

import app.common.ToastUtils

/**
 * 房间相关接口出错时的统一处理：Toast 错误信息并 finish Activity。
 */
class RoomErrorFinishHandler(
    private val activity: MeetingRoomActivity
) : (String, String?) -> Unit {
    override fun invoke(errCode: String, msg: String?) {
        ToastUtils.show(activity, msg)
        activity.finish()
    }
}
