/*
 * Handles a single-user fetch when someone comes online: it adds the user to the activity's room
 * list unless one with that id is already there, then passes the fetched user to onLoaded.
 */
package com.britevik.suppliers.livemeeting.room

import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.livemeeting.module.RoomUserInfo
import com.britevik.suppliers.livemeeting.module.RoomUserInfoRsp

class UserOnlineHandler(
    private val userId: String,
    private val activity: MeetingRoomActivity,
    private val onLoaded: (RoomUserInfo?) -> Unit
) : Function1<RoomUserInfoRsp, Unit> {

    override fun invoke(rsp: RoomUserInfoRsp) {
        // A null content invokes onLoaded with null, so callers still get a callback.
        if (rsp.content != null) {
            Logger2.log("onUserOnline $userId req success:", "${System.currentTimeMillis()}")
            val user = rsp.content!!
            // The duplicate check matches on the requested userId; on a match the list is left
            // unchanged, but onLoaded still receives the newly fetched object.
            if (MeetingRoomActivity.getRoomUsers(activity).none {
                it.tencentUserNo == userId
            }) {
                if (MeetingRoomActivity.getRoomDetail(activity)?.currentUserId == user.tencentUserNo) {
                    user.arSupported = MeetingRoomActivity.isArSupported(activity)
                }
                // A stored support entry overrides the local flag set just above and is then
                // removed, so it is applied only once.
                if (activity.getArSupportMap().containsKey(userId)) {
                    user.arSupported = activity.getArSupportMap()[userId]!!.arSupported
                    user.freezeSupported = activity.getArSupportMap()[userId]!!.freezeSupported
                    activity.getArSupportMap().remove(userId)
                }
                MeetingRoomActivity.getRoomUsers(activity).add(user)
            }
            onLoaded(user)
        } else {
            onLoaded(null)
        }
    }
}
