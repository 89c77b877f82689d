package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.RoomUserInfo
import com.britevik.widget.dialog.CommonDialog

/**
 * 会议房间里对某个参会人的操作
 */
object RoomActionHelper {

    /** 点头像后显示参会人的名字、公司和会员类型 */
    @JvmStatic
    fun applyUserInfo(activity: MeetingRoomActivity, userInfo: RoomUserInfo) {
        if (activity.isFinishing) return
        val lines = listOf(userInfo.comName, userInfo.getUserTypeShow(activity)).filter { it.isNotBlank() }
        CommonDialog(activity).apply {
            setTitle(userInfo.userName)
            setMessage(lines.joinToString("\n"))
            show()
        }
    }
}
