/*
 * Turns a share-link response into an invite dialog. The loading dialog is dismissed, then invite
 * data is built from the cached room detail plus the returned link. The result is shown through
 * the activity's fragment manager.
 */
package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.data.MeetingInviteData
import com.britevik.suppliers.livemeeting.module.list.MeetingShareLinkResponse
import com.britevik.widget.dialog.LoadingDialog
import invite.InviteDialogHelper

/**
 * 分享链接接口返回成功后的处理：关闭 loading，
 * 组装 MeetingInviteData：expoName、开始/结束时间、房间号、邀请链接、会议类型、meetingId，
 * 然后通过 InviteDialogHelper.showInviteDialog 弹出邀请弹窗
 */
class ShareLinkSuccessHandler(
    private val activity: MeetingRoomActivity
) : (MeetingShareLinkResponse) -> Unit {
    override fun invoke(result: MeetingShareLinkResponse) {
        LoadingDialog.getInstance().dismiss()
        // The loading dialog is dismissed before this check, so it closes even when the activity
        // is finishing and no invite dialog appears.
        if (activity.isFinishing) return
        val meetingInviteData = MeetingInviteData()
        meetingInviteData.expoName = activity.roomDetail?.expoName
        meetingInviteData.liveBeginDate = activity.roomDetail?.liveBeginDate
        meetingInviteData.liveBeginTime = activity.roomDetail?.liveBeginTime
        meetingInviteData.liveEndDate = activity.roomDetail?.liveEndDate
        meetingInviteData.liveEndTime = activity.roomDetail?.liveEndTime
        // Calling toString on a nullable value gives the text null when room detail or the room
        // number is missing.
        meetingInviteData.tencentRoomNo = activity.roomDetail?.tencentRoomNo.toString()
        meetingInviteData.link = result.content?.link
        meetingInviteData.liveType = activity.roomDetail?.liveType
        meetingInviteData.meetingId = activity.meetingId
        InviteDialogHelper.showInviteDialog(meetingInviteData, activity.supportFragmentManager)
    }
}
