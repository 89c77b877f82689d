/*
 * Wraps finishing the meeting room activity as a no-argument function object.
 */
package com.britevik.suppliers.livemeeting.room

/**
 * 关闭 Activity
 */
class FinishActivityAction(private val activity: MeetingRoomActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
