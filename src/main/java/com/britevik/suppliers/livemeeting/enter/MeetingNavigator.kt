/*
 * Joins a meeting by its number with two chained requests. getMeetingByNo turns the number into a
 * live meeting, then enterMeeting registers entry for that meeting's liveId. MeetingRoomActivity
 * starts only when both succeed. A rejection or transport failure ends the chain and passes the
 * server message, or an empty string when there is none, to activity.showError.
 */
package com.britevik.suppliers.livemeeting.enter

import android.content.Intent
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.http.MeetingApi
import com.britevik.suppliers.livemeeting.module.enter.EnterMeetingRsp
import com.britevik.suppliers.livemeeting.module.enter.LiveMeetingInfoRsp
import com.britevik.suppliers.livemeeting.room.MeetingRoomActivity

/**
 * 按会议号进会：查会议 -> 进会 -> 打开会议房间；失败时把原因显示在输入页
 */
object MeetingNavigator {

    @JvmStatic
    fun joinMeeting(activity: EnterLiveMeetingActivity, meetingNo: String, joinMode: String) {
        MeetingApi.getMeetingByNo(meetingNo, joinMode, object : ResponseCallbackWithUnit<LiveMeetingInfoRsp>(null, { rsp ->
            val content = rsp.content
            val meeting = content?.expoLiveDto
            // All three checks must pass. A null content, a false entry() or a missing expoLiveDto
            // each fall through to the error branch.
            if (content != null && content.entry() && meeting != null) {
                enterMeeting(activity, meeting.liveId)
            } else {
                activity.showError(content?.msg ?: "")
            }
        }, { _, msg -> activity.showError(msg ?: "") }) {})
    }

    private fun enterMeeting(activity: EnterLiveMeetingActivity, liveId: String) {
        MeetingApi.enterMeeting(liveId, object : ResponseCallbackWithUnit<EnterMeetingRsp>(null, { rsp ->
            val meeting = rsp.content
            if (meeting != null && meeting.enterMeetingSuccess()) {
                activity.startActivity(Intent(activity, MeetingRoomActivity::class.java).apply {
                    // These extra keys must match the ones MeetingRoomActivity.onCreate reads.
                    // Both switches start on here.
                    putExtra("meetingId", meeting.meetingId)
                    putExtra("cameraSwitch", true)
                    putExtra("micSwitch", true)
                })
            } else {
                activity.showError(meeting?.msg ?: "")
            }
        }, { _, msg -> activity.showError(msg ?: "") }) {})
    }
}
