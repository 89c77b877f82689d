/*
 * Prepares the meeting room once room detail arrives. It hides the progress view, stores the
 * detail on the activity and rebuilds the AR operator list from the AR color map. It then creates
 * the cloud manager and registers it with the shared watcher state before notifying readiness,
 * updating members and applying the detail.
 */
package com.britevik.suppliers.livemeeting.room

import android.view.View
import com.zennoza.library_room.manager.RoomMeetingCloudManager
import com.zennoza.library_room.manager.RoomMsgWatcherState
import com.britevik.suppliers.livemeeting.module.MeetingRoomDetailInfoRsp

/**
 * 房间详情加载成功时：缓存详情、初始化 CloudManager、apply 房间详情等一系列准备
 */
class RoomDetailLoadedHandler(
    private val activity: MeetingRoomActivity
) : (MeetingRoomDetailInfoRsp) -> Unit {
    override fun invoke(result: MeetingRoomDetailInfoRsp) {
        activity.progressView.visibility = View.GONE
        // A response without content leaves the progress view hidden and skips all setup.
        val detail = result.content ?: return

        activity.roomDetail = detail

        // Clearing first makes the operator list hold only the color map's keys; for example,
        // colors keyed a and b leave exactly a and b.
        activity.roomDetail?.arOperator?.clear()
        val colors = activity.roomDetail?.arColor ?: emptyMap()
        if (colors.isNotEmpty()) {
           activity.roomDetail?.arOperator?.addAll(colors.keys)
        }
        activity.arState = ARState.fromState(activity.roomDetail!!.arState)

        // The manager is created and registered before onRoomReady, updateMembers and
        // applyRoomDetail run.
        activity.cloudManager = RoomMeetingCloudManager(activity, activity.createTrtcParams())
        RoomMsgWatcherState.getInstance().setTmArMeetingCloudManager(activity.cloudManager)
        activity.onRoomReady()

        activity.updateMembers()
        activity.applyRoomDetail(detail)
    }
}
