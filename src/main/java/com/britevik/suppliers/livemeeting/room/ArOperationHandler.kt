/*
 * Runs after an AR operation change to notify the current user, reopen AR operation in the frozen
 * modes, push the operation-user map and redraw the AR view; the success flag is not read.
 */
package com.britevik.suppliers.livemeeting.room

import app.common.ToastUtils

class ArOperationHandler(
    private val userIds: List<String>?,
    private val activity: MeetingRoomActivity,
    private val modeState: Int?,
    private val operationUsers: Map<String, Int>?
) : Function1<Boolean, Unit> {

    override fun invoke(success: Boolean) {
        // A null userIds list yields false, so there is no toast and any openArOperate call gets
        // false.
        val me = userIds?.contains(MeetingRoomActivity.getRoomDetail(activity)?.currentUserId) ?: false
        if (me) {
            ToastUtils.showToast(activity, activity.getString(com.britevik.suppliers.livemeeting.R.string.ar_switch_me))
        }
        if (modeState in arrayOf(
                ARState.FrozenModeFrozen.state,
                ARState.ARModeFrozen.state
            )
        ) {
            MeetingRoomActivity.getCloudManager(activity)?.openArOperate(me)
        }
        MeetingRoomActivity.getCloudManager(activity)?.updateArOperationUser(operationUsers)
        MeetingRoomActivity.refreshArView(activity)
    }
}
