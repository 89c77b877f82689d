/*
 * Sets the text view to the "invite sent" string formatted with the user's name, using an empty
 * name when info or userName is null.
 */
package com.britevik.suppliers.livemeeting.room

import android.widget.TextView
import com.britevik.suppliers.livemeeting.module.RoomUserInfo

class InviteSendTextUpdater(
    private val view: TextView,
    private val activity: MeetingRoomActivity
) : Function1<RoomUserInfo?, Unit> {

    override fun invoke(info: RoomUserInfo?) {
        view.text = activity.getString(
            com.britevik.suppliers.livemeeting.R.string.invite_private_chat_msg_send,
            (info?.userName) ?: ""
        )
    }
}
