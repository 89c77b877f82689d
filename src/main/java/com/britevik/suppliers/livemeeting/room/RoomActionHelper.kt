/*
 * Handles two actions on a meeting participant: showing their name, company and member type in a
 * dialog, and sending them a private-chat invitation through the room chat group. The invite
 * builds a text body with RoomMsgBuilder and wraps it as JSON in a MessageInfo. It stores that
 * message in RoomMsgWatcherState's in-memory room messages, then sends it through RoomActionUtil.
 * Both methods read shared singletons (MTCoreData, RoomMsgWatcherState) for the current user,
 * group and mic user.
 */
package com.britevik.suppliers.livemeeting.room

import com.alibaba.fastjson.JSON
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.livemeeting.module.RoomUserInfo
import com.britevik.widget.dialog.CommonDialog
import com.zennoza.library_room.manager.RoomMsgWatcherState
import com.zennoza.library_room.util.RoomActionUtil
import com.zennoza.library_room.util.RoomMsgBuilder
import com.zennoza.library_room.view.RoomToastUtil
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData

/**
 * 会议房间里对某个参会人的操作
 */
object RoomActionHelper {

    /** 点头像后显示参会人的名字、公司和会员类型 */
    @JvmStatic
    fun applyUserInfo(activity: MeetingRoomActivity, userInfo: RoomUserInfo) {
        // Skips the dialog when the activity is finishing, since it would have no live window to
        // attach to.
        if (activity.isFinishing) return
        // Blank company or member-type text is dropped so the message has no empty lines; e.g.
        // company "" and type "Gold" gives just "Gold".
        val lines = listOf(userInfo.comName, userInfo.getUserTypeShow(activity)).filter { it.isNotBlank() }
        CommonDialog(activity).apply {
            setTitle(userInfo.userName)
            setMessage(lines.joinToString("\n"))
            show()
        }
    }

    /**
     * 邀请参会人私聊：经房间聊天组发出一条 @ 对方的文字消息（与房间聊天发消息同一通道），
     * 内容带上邀请码；主持人以 hostId 作为发送人。发出后提示已邀请。
     */
    @JvmStatic
    fun sendInvite(
        activity: MeetingRoomActivity, isHost: Boolean, item: RoomUserInfo,
        hostId: String, inviteCode: String, meetingId: String?
    ) {
        val userId = MTCoreData.getDefault().currentUserId
        val groupId = RoomMsgWatcherState.getInstance().groupId
        // Without a current user or a room group there is no sender or target, so the invite is
        // dropped silently and no toast is shown.
        if (userId.isNullOrEmpty() || groupId.isNullOrEmpty()) return
        // A non-host sends as the mic user id held by RoomMsgWatcherState.
        val from = if (isHost) hostId else RoomMsgWatcherState.getInstance().micUserId
        // One timestamp is used for both the inner text message and the MessageInfo, so the two
        // agree.
        val sendTime = System.currentTimeMillis()
        // The body is the localized invite line naming the sender, then the invite code on its own
        // line.
        val content = activity.getString(R.string.invite_private_chat_msg_receive, RoomMsgBuilder.getUserName(from)) + "\n" + inviteCode
        val textMsg = RoomMsgBuilder.buildTextMsg(content, meetingId, from, sendTime, item.tencentUserNo)
        val msgInfo = MessageInfo().apply {
            msgType = MTMessageType.TEXT
            fromUserId = userId
            toGroupId = groupId
            groupName = ""
            contactType = 1
            resetMediaAsText("")
            message = JSON.toJSONString(textMsg)
            timestamp = sendTime
            fromUserName = ""
            resend = false
        }
        // The message goes into the in-memory room list before the send call, and the toast that
        // follows does not wait on any send result.
        RoomMsgWatcherState.getInstance().addRtcRoomMsgToMemory(msgInfo)
        RoomActionUtil.sendMessage(msgInfo)
        RoomToastUtil.showOkToast(activity, activity.getString(R.string.invite_private_chat_msg_send, item.userName))
    }
}
