/*
 * Sets the text view to the "invite received" string formatted with the user's name, using an
 * empty name when info or userName is null.
 */
package com.britevik.suppliers.livemeeting.room

import android.widget.TextView
import com.britevik.suppliers.livemeeting.module.RoomUserInfo

class InviteReceiveTextUpdater(
    private val view: TextView,
    private val activity: MeetingRoomActivity
) : Function1<RoomUserInfo?, Unit> {

    override fun invoke(info: RoomUserInfo?) {
        view.text = activity.getString(
            com.britevik.suppliers.livemeeting.R.string.invite_private_chat_msg_receive,
            (info?.userName) ?: ""
        )
    }
}
