/*
 * Forwards a non-null room user to RoomActionHelper.applyUserInfo together with the activity it
 * was built with.
 */
package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.RoomUserInfo

/**
 * 收到用户信息后：交给 [RoomActionHelper.applyUserInfo] 处理
 */
class UserInfoApplyHandler(
    private val activity: MeetingRoomActivity
) : (RoomUserInfo) -> Unit {
    override fun invoke(userInfo: RoomUserInfo) {
        RoomActionHelper.applyUserInfo(activity, userInfo)
    }
}
