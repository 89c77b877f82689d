/*
 * Hooks a screen supplies for layout, view, listener and data setup, plus its immersive flag and
 * name.
 */
package com.tm.support.mic.tmsupmicsdk.base;

import android.content.Context;
import android.view.View;

public interface BaseActivityDelegate {
    int getLayoutId();

    void initViews(Context context, View view);

    void initListeners();

    void initData();

    boolean isImmersive();

    String getName();
}
