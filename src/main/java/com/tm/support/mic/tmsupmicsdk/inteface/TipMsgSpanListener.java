package com.tm.support.mic.tmsupmicsdk.inteface;

import android.view.View;

/**
 * Clicks on the links and buttons of tip messages.
 */
public interface TipMsgSpanListener {
    void onSpanClick(View widget);

    void onTipClick(int viewId);
}
