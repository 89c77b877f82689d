/*
 * Turns a fetched user into an invitation sent through RoomActionHelper, reading host status, host
 * id and meeting id from the activity at call time.
 */
package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.RoomUserInfo

/**
 * 拿到用户信息后：调用 [RoomActionHelper.sendInvite] 发送邀请
 * 依赖当前房间详情中的 hostId 与 meetingId
 */
class InviteUserHandler(
    private val activity: MeetingRoomActivity,
    private val inviteCode: String
) : (RoomUserInfo?) -> Unit {
    override fun invoke(item: RoomUserInfo?) {
        // A null user means there is nobody to invite, so the call is dropped.
        if (item != null) {
            // If room detail has not loaded yet, the invite goes out as non-host.
            val isHost = activity.roomDetail?.isHost() ?: false
            val hostId = activity.roomDetail?.hostUserId?:""
            val meetingId = activity.meetingId
            RoomActionHelper.sendInvite(
                activity, isHost, item,
                hostId, inviteCode, meetingId
            )
        }
    }
}
