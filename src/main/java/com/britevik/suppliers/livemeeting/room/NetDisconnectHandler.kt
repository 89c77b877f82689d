package com.britevik.suppliers.livemeeting.room

import kotlin.jvm.internal.FunctionReference

/**
 * Function reference to onNetDisconnect; invoking it calls that handler on the bound activity.
 */
class NetDisconnectHandler(
    receiver: MeetingRoomActivity
) : FunctionReference(0, receiver, MeetingRoomActivity::class.java, "onNetDisconnect", "onNetDisconnect()V", 0), Function0<Unit> {

    override fun invoke() {
        invokeNetDisconnect()
    }

    fun invokeNetDisconnect() {
        MeetingRoomActivity.onNetDisconnect(receiver as MeetingRoomActivity)
    }
}
