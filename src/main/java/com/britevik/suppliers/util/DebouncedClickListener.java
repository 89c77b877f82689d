/*
 * Wraps a subclass's onDebouncedClick in third-party click tracking and drops repeat clicks.
 * onClick is final, so every path brackets the work with onClickEventEnter and onClickEventExit.
 * The time and view id of the last accepted click are kept per listener instance.
 */
package com.britevik.suppliers.util;

import android.view.View;

import app.tracking.ViewClickTracker;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 防抖动点击监听器，自带防抖动去重功能
 */
@NBSInstrumented
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private int lastClickViewId = 0;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {

        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);

        if (v == null) {
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        long curTime = System.currentTimeMillis();
        boolean isSameView = v.getId() == lastClickViewId;

        // Only a second click on the same view id within 500 ms is dropped, and a dropped click
        // leaves lastClickTime unchanged: clicks at 0, 300 and 700 ms run at 0 and 700.
        if ((curTime - lastClickTime) < 500 && isSameView) {
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 更新上次点击的时间和view id
        lastClickTime = curTime;
        lastClickViewId = v.getId();
        onDebouncedClick(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
