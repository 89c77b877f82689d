/*
 * Pairs the meeting list screen with its presenter. The presenter interface names the requests the
 * screen can start. The view interface names the callbacks through which MeetingListPresenterImpl
 * reports each request's success or failure.
 */
package com.britevik.suppliers.livemeeting.list

import android.content.Context
import com.britevik.suppliers.livemeeting.module.enter.EnterMeeting
import com.britevik.suppliers.livemeeting.module.list.MeetingListContent
import com.britevik.suppliers.livemeeting.module.list.MeetingShareLinkContent

interface MeetingListContract {

    interface MeetingListView {
        fun onMeetingListLoaded(list: ArrayList<MeetingListContent>?)
        fun onLoadFailed(msg: String?)
        fun showInviteDialog(item: MeetingListContent, content: MeetingShareLinkContent?)
        fun onInviteFailed(msg: String?)
        fun onOperationFailed(msg: String?)
        /**
         * Receives the enterMeeting response content as is, which may be null. The view decides
         * what to do with it.
         */
        fun onEnterMeetingResult(meeting: EnterMeeting?)
        fun onMeetingReady(meetingId: String?)
        fun onEnterFailed(msg: String?)
        fun getActivityContext(): Context
    }

    interface MeetingListPresenter {
        fun loadMeetingList(page: Int)
        fun fetchInviteInfo(item: MeetingListContent)
        fun enterLive(liveId: String?)
        fun kickOut(meetingId: String?)
    }
}
