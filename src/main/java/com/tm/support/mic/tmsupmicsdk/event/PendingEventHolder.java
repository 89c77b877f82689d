package com.tm.support.mic.tmsupmicsdk.event;

import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;

/**
 * Holds the IM login event that arrived while no screen was subscribed; the next screen to resume
 * reads it once and clears it (business BaseActivity.onResume).
 */
public class PendingEventHolder {

    private static final PendingEventHolder INSTANCE = new PendingEventHolder();

    private volatile TMessageEvent pendingEvent;

    public static PendingEventHolder getInstance() {
        return INSTANCE;
    }

    public TMessageEvent getPendingEvent() {
        return pendingEvent;
    }

    public void clearPendingEvent() {
        pendingEvent = null;
    }
}
