/*
 * Answers a single-user lookup for a RoomInfoListener. A user that is found is copied into a
 * RoomUserInfoBean and delivered. A null user instead reports failure under the request id.
 */
package com.britevik.suppliers.livemeeting.room

import com.zennoza.library_room.bean.RoomUserInfoBean
import com.britevik.suppliers.livemeeting.module.RoomUserInfo
import roominfo.RoomInfoListener

/**
 * 拿到 [RoomUserInfo] 后组装成 [RoomUserInfoBean] 回调给 [listener]；为空时通知请求失败
 */
class UserInfoFetchHandler(
    private val activity: MeetingRoomActivity,
    private val listener: RoomInfoListener,
    private val reqId: String
) : (RoomUserInfo?) -> Unit {
    override fun invoke(u: RoomUserInfo?) {
        if (u != null) {
            // 当前用户使用本端的 AR/冻屏支持状态
            if (u.tencentUserNo == activity.roomDetail?.currentUserId) {
                // This overwrites fields on the received object itself, so the bean built below
                // carries the local values.
                u.arSupported = activity.arSupported
                u.freezeSupported = activity.freezeSupported
            }
            val info = RoomUserInfoBean()
            info.micUserid = u.tencentUserNo
            info.userName = u.userName
            info.email = u.email
            info.isSupplier = u.supplier
            info.isSupportAr = u.arSupported
            info.isSupportFrozenScreen = u.freezeSupported
            info.headUrl = u.userLogoUrl
            // Without a join time, the bean is stamped with the current time in milliseconds.
            info.timeStamp = u.joinTime ?: System.currentTimeMillis()
            listener.onGetSingleUserInfo(info)
        } else {
            listener.onReqFailNotify(reqId)
        }
    }
}
