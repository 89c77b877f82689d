package com.britevik.suppliers.livemeeting.room

import kotlin.jvm.internal.FunctionReference

/**
 * Function reference to onNetReconnect; invoking it calls that handler on the bound activity.
 */
class NetReconnectHandler(
    receiver: MeetingRoomActivity
) : FunctionReference(0, receiver, MeetingRoomActivity::class.java, "onNetReconnect", "onNetReconnect()V", 0), Function0<Unit> {

    override fun invoke() {
        invokeNetReconnect()
    }

    fun invokeNetReconnect() {
        MeetingRoomActivity.onNetReconnect(receiver as MeetingRoomActivity)
    }
}
