/*
 * Applies the server's AR state from a room-detail response to a non-host participant and switches
 * the local AR mode only when it differs from the current one; a null content, a host, or an equal
 * state does nothing.
 */
package com.britevik.suppliers.livemeeting.room

import com.britevik.suppliers.livemeeting.module.MeetingRoomDetailInfoRsp

class MeetingRoomDetailHandler(
    private val activity: MeetingRoomActivity
) : Function1<MeetingRoomDetailInfoRsp, Unit> {

    override fun invoke(rsp: MeetingRoomDetailInfoRsp) {
        if (rsp.content != null) {
            if (rsp.content?.isHost() == false) {
                if (rsp.content!!.arState != MeetingRoomActivity.getCurrentArState(activity).state) {
                    // The new state is stored before the confirm check because requiresConfirm and
                    // the confirm switch both read it back from the activity.
                    MeetingRoomActivity.setCurrentArState(activity, ARState.fromState(rsp.content!!.arState))
                    if (MeetingRoomActivity.getCurrentArState(activity).requiresConfirm()) {
                        MeetingRoomActivity.switchArWithConfirm(
                            activity,
                            MeetingRoomActivity.getCurrentArState(activity),
                            ArStateRefreshFirst(activity)
                        )
                    } else {
                        MeetingRoomActivity.switchArDirect(activity, ArStateRefreshSecond(activity))
                    }
                }
            }
        }
    }
}
