/*
 * Builds and enqueues the meeting HTTP requests. Every method starts from createCommonParams(),
 * inherited from CommonRequestCenter, and adds its own string fields. It then gets the service
 * through api() and hands the call and the caller's listener to FMFHttpClientExecutor.enqueue, so
 * results arrive only through that listener. Numeric arguments are sent as decimal strings. The
 * object keeps no state between calls.
 */
package com.britevik.suppliers.livemeeting.http

import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.livemeeting.module.MeetingRoomDetailInfoRsp
import com.britevik.suppliers.livemeeting.module.RoomUserInfoListRsp
import com.britevik.suppliers.livemeeting.module.RoomUserInfoRsp
import com.britevik.suppliers.livemeeting.module.ar.SwitchARRsp
import com.britevik.suppliers.livemeeting.module.enter.EnterMeetingRsp
import com.britevik.suppliers.livemeeting.module.enter.LiveMeetingInfoRsp
import com.britevik.suppliers.livemeeting.module.list.MeetingListResponse
import com.britevik.suppliers.livemeeting.module.list.MeetingShareLinkResponse
import com.britevik.suppliers.livemeeting.module.room.analytics.ProductAnalyticsListResponse
import com.britevik.suppliers.widget_common.http.CommonRequestCenter

/**
 * 会议接口：每个请求从 createCommonParams() 开始，加上自己的字段后入队
 */
object MeetingApi : CommonRequestCenter() {

    /**
     * Builds a new client and service instance for each request instead of caching one.
     */
    private fun api() = createClient().create(MeetingRequestInterface::class.java)

    @JvmStatic
    fun getMeetingList(page: Int, listener: BaseResponseCallback<MeetingListResponse>) {
        val map = createCommonParams().apply {
            // The page size is fixed at 20, so callers choose only pageNo.
            put("pageNo", page.toString())
            put("pageSize", "20")
        }
        FMFHttpClientExecutor.enqueue(api()?.getMeetingList(map), listener)
    }

    @JvmStatic
    fun getMeetingByNo(roomNo: String, joinMode: String, listener: BaseResponseCallback<LiveMeetingInfoRsp>) {
        val map = createCommonParams().apply {
            // roomNo carries the meetingNo passed to MeetingNavigator.joinMeeting. joinMode is
            // passed through unchanged.
            put("roomNo", roomNo)
            put("joinMode", joinMode)
        }
        FMFHttpClientExecutor.enqueue(api()?.getMeetingByNo(map), listener)
    }

    @JvmStatic
    fun enterMeeting(liveId: String, listener: BaseResponseCallback<EnterMeetingRsp>) {
        val map = createCommonParams().apply {
            // Keyed by liveId, the id taken from getMeetingByNo's response, not by meetingId. The
            // EnterMeetingRsp it returns carries the meetingId that the room requests below use.
            put("liveId", liveId)
        }
        FMFHttpClientExecutor.enqueue(api()?.enterMeeting(map), listener)
    }

    @JvmStatic
    fun kickOtherPlatformMeeting(meetingId: String, listener: BaseResponseCallback<EnterMeetingRsp>) {
        val map = createCommonParams().apply {
            // Uses the same EnterMeetingRsp type as enterMeeting. MeetingListPresenterImpl.kickOut
            // ignores its body.
            put("meetingId", meetingId)
        }
        FMFHttpClientExecutor.enqueue(api()?.kickOtherPlatformMeeting(map), listener)
    }

    @JvmStatic
    fun getShareLink(meetingId: String, listener: BaseResponseCallback<MeetingShareLinkResponse>) {
        val map = createCommonParams().apply {
            put("meetingId", meetingId)
        }
        FMFHttpClientExecutor.enqueue(api()?.getShareLink(map), listener)
    }

    @JvmStatic
    fun getMeetingInfo(meetingId: String, listener: BaseResponseCallback<MeetingRoomDetailInfoRsp>) {
        val map = createCommonParams().apply {
            put("meetingId", meetingId)
        }
        FMFHttpClientExecutor.enqueue(api()?.getMeetingInfo(map), listener)
    }

    @JvmStatic
    fun getAllAttenders(meetingId: String, listener: BaseResponseCallback<RoomUserInfoListRsp>) {
        val map = createCommonParams().apply {
            put("meetingId", meetingId)
        }
        FMFHttpClientExecutor.enqueue(api()?.getAllAttenders(map), listener)
    }

    @JvmStatic
    fun getAttender(meetingId: String, userId: String, listener: BaseResponseCallback<RoomUserInfoRsp>) {
        val map = createCommonParams().apply {
            put("meetingId", meetingId)
            put("userId", userId)
        }
        FMFHttpClientExecutor.enqueue(api()?.getAttender(map), listener)
    }

    @JvmStatic
    fun switchARMode(meetingId: String, arState: Int, listener: BaseResponseCallback<SwitchARRsp>) {
        val map = createCommonParams().apply {
            put("meetingId", meetingId)
            // arState is an ARState.state value. For example, ARState.ARMode is sent as "1".
            put("arState", arState.toString())
        }
        FMFHttpClientExecutor.enqueue(api()?.switchARMode(map), listener)
    }

    @JvmStatic
    fun leaveMeeting(meetingId: String, listener: BaseResponseCallback<BaseResponse>) {
        val map = createCommonParams().apply {
            put("meetingId", meetingId)
        }
        // MeetingRoomActivity.leaveRoom calls this with a callback that handles nothing, just
        // before it finishes.
        FMFHttpClientExecutor.enqueue(api()?.leaveMeeting(map), listener)
    }

    @JvmStatic
    fun getProductAnalyticsList(meetingId: String, listener: BaseResponseCallback<ProductAnalyticsListResponse>) {
        val map = createCommonParams().apply {
            put("meetingId", meetingId)
        }
        FMFHttpClientExecutor.enqueue(api()?.getProductAnalyticsList(map), listener)
    }
}
