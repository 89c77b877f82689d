package com.tm.support.mic.tmsupmicsdk.inteface;

import android.view.View;

/**
 * Told of taps inside chat rows: an action button or view (by its id) and a link span.
 */
public interface ChatActionListener {
    void onActionClick(int viewId);

    void onSpanClick(View widget);

}
