/*
 * Callback that forwards a network disconnect to the activity; invokeNetDisconnect allows direct
 * calls too.
 */
package com.britevik.suppliers.livemeeting.room

class NetDisconnectHandler(
    private val receiver: MeetingRoomActivity
) : Function0<Unit> {

    override fun invoke() {
        invokeNetDisconnect()
    }

    fun invokeNetDisconnect() {
        MeetingRoomActivity.onNetDisconnect(receiver)
    }
}
