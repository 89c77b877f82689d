package com.tm.support.mic.tmsupmicsdk.inteface;

import android.app.Activity;

import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;

/**
 * Handles IM events (kicked out, account problems) that the host app must act on for the screen
 * on top; the host app supplies it.
 */
public interface EventHandler {
    void handleMessageEvent(Activity activity, TMessageEvent event);
}
