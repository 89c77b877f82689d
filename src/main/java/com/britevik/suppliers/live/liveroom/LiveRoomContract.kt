/*
 * Pairs the live room screen with its presenter. The presenter asks for room info, ends the live
 * or leaves the room. The view gets either the content or an error message for the first two;
 * leaving has no callback.
 */
package com.britevik.suppliers.live.liveroom

import com.britevik.suppliers.live.model.EndRoomContent
import com.britevik.suppliers.live.model.RoomInfoContent

interface LiveRoomContract {
    interface LiveRoomView {
        fun showEndRoom(content: EndRoomContent)
        fun showEndLiveError(msg: String)
        fun showRoomInfo(content: RoomInfoContent)
        fun showRoomInfoError(msg: String)

    }

    interface LiveRoomPresenterContract {
        fun endLive(liveId: String, visitorId: String)
        fun getRoomInfo(liveId: String)
        fun leaveRoom(liveId: String, visitorId: String)
    }
}
