/*
 * Replaces the activity's room-user list with a fetched one, marks the current user's local AR and
 * freeze support, and, when notifyCloud is true, pushes the whole list to the cloud manager as
 * beans.
 */
package com.britevik.suppliers.livemeeting.room

import com.zennoza.library_room.bean.RoomUserInfoBean
import com.britevik.suppliers.livemeeting.module.RoomUserInfoListRsp

class RoomUserInfoListHandler(
    private val activity: MeetingRoomActivity,
    private val notifyCloud: Boolean
) : Function1<RoomUserInfoListRsp, Unit> {

    override fun invoke(rsp: RoomUserInfoListRsp) {
        // Clear then addAll, so users missing from this response drop out of the list.
        MeetingRoomActivity.getRoomUsers(activity).clear()
        MeetingRoomActivity.getRoomUsers(activity).addAll(rsp.content)
        // If no entry matches the current user id, no support flags are set.
        MeetingRoomActivity.getRoomUsers(activity).find {
            it.tencentUserNo == MeetingRoomActivity.getRoomDetail(activity)?.currentUserId
        }?.apply {
            arSupported = MeetingRoomActivity.isArSupported(activity)
            freezeSupported = MeetingRoomActivity.isFreezeSupported(activity)
        }
        if (notifyCloud) {
            MeetingRoomActivity.getCloudManager(activity)?.notifyAllUserInfo(MeetingRoomActivity.getRoomUsers(activity).map {
                RoomUserInfoBean().apply {
                    micUserid = it.tencentUserNo
                    userName = it.userName
                    email = it.email
                    isSupplier = it.supplier
                    isSupportAr = it.arSupported
                    isSupportFrozenScreen = it.freezeSupported
                    isSupportFrozenScreen = it.freezeSupported
                    this.headUrl = it.userLogoUrl
                    // A null joinTime falls back to the current clock time in milliseconds.
                    this.timeStamp = it.joinTime?.toLong() ?: System.currentTimeMillis()
                }
            })
        }
    }
}
