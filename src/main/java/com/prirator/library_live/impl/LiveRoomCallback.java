package com.prirator.library_live.impl;

/**
 * Live room chat events for the screen's fragment.
 */
public interface LiveRoomCallback {
    /** The room's chat group was joined. */
    void onJoinLiveSuccess();
}
