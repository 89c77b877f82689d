/*
 * Implements the meeting list presenter by forwarding each request to MeetingApi. It routes the
 * success body or the failure message to the matching view callback. It holds only the view
 * reference and keeps no other state, so each call is independent of the others.
 */
package com.britevik.suppliers.livemeeting.list

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.http.MeetingApi
import com.britevik.suppliers.livemeeting.module.enter.EnterMeetingRsp
import com.britevik.suppliers.livemeeting.module.list.MeetingListContent
import com.britevik.suppliers.livemeeting.module.list.MeetingListResponse
import com.britevik.suppliers.livemeeting.module.list.MeetingShareLinkResponse

/**
 * 会议列表的请求；结果交给 view
 */
class MeetingListPresenterImpl(private val view: MeetingListContract.MeetingListView) : MeetingListContract.MeetingListPresenter {

    override fun loadMeetingList(page: Int) {
        MeetingApi.getMeetingList(page, object : ResponseCallbackWithUnit<MeetingListResponse>(null,
                { rsp -> view.onMeetingListLoaded(rsp.content) },
                { _, msg -> view.onLoadFailed(msg) }) {})
    }

    override fun fetchInviteInfo(item: MeetingListContent) {
        // A null meetingId is sent as an empty string rather than skipping the request. enterLive
        // and kickOut do the same.
        MeetingApi.getShareLink(item.meetingId ?: "", object : ResponseCallbackWithUnit<MeetingShareLinkResponse>(null,
                { rsp -> view.showInviteDialog(item, rsp.content) },
                { _, msg -> view.onInviteFailed(msg) }) {})
    }

    override fun enterLive(liveId: String?) {
        MeetingApi.enterMeeting(liveId ?: "", object : ResponseCallbackWithUnit<EnterMeetingRsp>(null,
                { rsp -> view.onEnterMeetingResult(rsp.content) },
                { _, msg -> view.onEnterFailed(msg) }) {})
    }

    override fun kickOut(meetingId: String?) {
        MeetingApi.kickOtherPlatformMeeting(meetingId ?: "", object : ResponseCallbackWithUnit<EnterMeetingRsp>(null,
                { _ -> view.onMeetingReady(meetingId) },
                { _, msg -> view.onOperationFailed(msg) }) {})
    }
}
