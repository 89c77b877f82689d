/*
 * Callback that refreshes the activity's AR view and ignores the success flag.
 */
package com.britevik.suppliers.livemeeting.room

class ArStateRefreshFirst(
    private val activity: MeetingRoomActivity
) : Function1<Boolean, Unit> {

    override fun invoke(success: Boolean) {
        MeetingRoomActivity.refreshArView(activity)
    }
}
