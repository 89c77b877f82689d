/*
 * Subclass of the ZXing scanning screen that leaves scanning to its parent and only adds tracking
 * and window styling. Each lifecycle callback wraps the parent call in NBSAppInstrumentation begin
 * and end calls, so the recorded span covers the parent's work. The screen logs page event "12003"
 * when the user leaves through the back key or the back view, and logs "P0024" on each resume.
 */
package com.britevik.suppliers.business.qrcode;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.ViewClickTracker;

@NBSInstrumented
public class CaptureActivity extends com.google.zxing.CaptureActivity {
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Gesture recording runs before dispatch, so every touch is seen whether or not a child
        // view consumes it.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Content is drawn under the system bars because fitSystemWindow is false. The navigation
        // bar is black, with light-navigation-bar mode turned off to match it.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setFitSystemWindow(false)
                .navigationBarColor(ContextCompat.getColor(this, android.R.color.black))
                .lightNavigationBar(false)
                .build();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same event id as the back view in onClick, so both ways out are counted alike.
        AnalyticsHelper.logPageEvent("12003");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.onViewClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // Only the back view is logged here, before super.onClick, so the event is recorded before
        // the parent acts on the tap. Other ids go straight to the parent.
        if (com.google.zxing.R.id.zxing_capture_tv_back == view.getId()){
            AnalyticsHelper.logPageEvent("12003");
        }
        // The enter and exit calls wrap super.onClick, so the instrumented span covers the
        // parent's handling.
        super.onClick(view);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Logged inside the resume bracket, so its cost counts toward the measured resume time.
        AnalyticsHelper.logEvent("P0024");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Unlike the other callbacks, stop is reported with a single call before super rather than
        // a begin/end pair.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
