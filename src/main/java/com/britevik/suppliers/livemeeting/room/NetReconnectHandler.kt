/*
 * Callback that forwards a network reconnect to the activity; invokeNetReconnect allows direct
 * calls too.
 */
package com.britevik.suppliers.livemeeting.room

class NetReconnectHandler(
    private val receiver: MeetingRoomActivity
) : Function0<Unit> {

    override fun invoke() {
        invokeNetReconnect()
    }

    fun invokeNetReconnect() {
        MeetingRoomActivity.onNetReconnect(receiver)
    }
}
