/*
 * Hosts a single fragment that lists inquiry records passed in the intent, under a header with a
 * fixed icon, a title and a back control. Back navigation, by key or header button, logs page
 * event 20506 with the user id and an optional source type. Each resume logs P0117. Unlike the
 * behaviour screen, this screen has no progress toggling, and an existing fragment found on
 * recreation is explicitly shown.
 */
package com.britevik.suppliers.business.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.tracking.ViewClickTracker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.tm.contactmanager.contactinfo.inquiry.ContactInfoInqueryFragment;
import com.britevik.suppliers.module.customer.detail.BehaviorRecordInquiryBetweenUs;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class CurrentMailListActivity extends BaseCompatActivity {

    public LinearLayout backButton;
    public ImageView icon;
    public TextView titleView;

    /**
     * This list is read from the "data" extra and handed to the fragment as is. It is null if the
     * extra is missing.
     */
    ArrayList<BehaviorRecordInquiryBetweenUs> inquiryRecords;
    private String userId;
    /**
     * Empty by default, so the shorter back-press event is sent when no source type arrives; a
     * null extra value is also treated as empty.
     */
    private String sourceType = "";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first; the event below is logged afterwards in the same call.
        super.onBackPressed();
        if(!TextUtils.isEmpty(sourceType)){
            AnalyticsHelper.logPageEvent("20506", "T0010", userId, "T0030", sourceType);
        }else{
            AnalyticsHelper.logPageEvent("20506", "T0010", userId);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.onViewClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.wb:
                // Routing through onBackPressed keeps the logged event the same for the header
                // button and the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // This is the same layout as the behaviour screen, which supplies the header views and the
        // Sm container.
        setContentView(R.layout.m0);

        backButton = findViewById(R.id.wb);
        icon = findViewById(R.id.Ab);
        titleView = findViewById(R.id.Kb);

        icon.setImageResource(R.drawable.yr);
        titleView.setText(R.string.vm);
        backButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (null != intent) {
            inquiryRecords = intent.getParcelableArrayListExtra("data");
            userId = intent.getStringExtra("userid");
            if (intent.hasExtra("sourceType")) {
                sourceType = intent.getStringExtra("sourceType");
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup prevents a second fragment being added when the activity is recreated and
        // the manager restores the first.
        Fragment inquiryFragment = fm.findFragmentByTag(
                "ContactInfoInqueryFragment");
        if (inquiryFragment == null) {
            inquiryFragment =
                    ContactInfoInqueryFragment.newInstance(inquiryRecords);
            // commitAllowingStateLoss avoids an exception after state is saved, at the cost of
            // possibly losing this transaction on restore.
            fm.beginTransaction()
                    .add(R.id.Sm, inquiryFragment,
                            "ContactInfoInqueryFragment")
                    .commitAllowingStateLoss();
        }  else {
            // A restored fragment is shown explicitly in case it was saved in a hidden state.
            fm.beginTransaction().show(inquiryFragment).commitAllowingStateLoss();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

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
        // This fires on every resume, so returning from another screen logs P0117 again.
        AnalyticsHelper.logEvent("P0117");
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
        // The NBS stop call runs before super.onStop, unlike the other lifecycle methods, which
        // wrap their super calls.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
