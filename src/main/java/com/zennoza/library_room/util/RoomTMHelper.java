/*
 * Lazily created singleton with a started flag. destroy clears the room messages held in memory
 * only when init has run since the last destroy, so repeated destroy calls do nothing.
 */
package com.zennoza.library_room.util;

import com.zennoza.library_room.manager.RoomMsgWatcherState;

/**
 * Marks the room chat as started; destroy releases the room's chat state.
 */
public class RoomTMHelper {
    private static volatile RoomTMHelper instance;
    private boolean started;

    public static RoomTMHelper getInstance() {
        if (instance == null) {
            synchronized (RoomTMHelper.class) {
                if (instance == null) {
                    instance = new RoomTMHelper();
                }
            }
        }
        return instance;
    }

    public void init() {
        started = true;
    }

    public void destroy() {
        // The flag is reset first, so a second destroy skips the memory clear.
        if (started) {
            started = false;
            RoomMsgWatcherState.getInstance().deleteMemoryMsg();
        }
    }
}
