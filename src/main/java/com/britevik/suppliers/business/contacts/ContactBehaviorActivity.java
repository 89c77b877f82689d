/*
 * Hosts a single fragment that displays a buyer's behaviour history, built from intent extras. The
 * header shows a fixed icon and title, and a back control. A progress bar and the fragment
 * container swap visibility through showProgress and hideProgress. Leaving the screen, by the back
 * key or the header button, logs a page event carrying the user id and the source type when one
 * was passed. Each lifecycle override brackets its super call with NBS timing calls.
 */
package com.britevik.suppliers.business.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.tracking.ViewClickTracker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.tm.contactmanager.contactinfo.behavior.ContactInfoBehaviorFragment;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.message.MessageBehaviorRecordBuyerHistoryBehaviour;
import com.britevik.suppliers.module.message.MessageBehaviorRecordSessionDateContent;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
public class ContactBehaviorActivity extends BaseCompatActivity {

    /**
     * The progress bar and fragment container are never visible together; see showProgress and
     * hideProgress.
     */
    private SupplierProgressBar progressBar;
    private FrameLayout fragmentContainer;
    public LinearLayout backButton;
    public ImageView icon;
    public TextView titleView;

    /**
     * These values are read from the intent in onCreate and passed unchanged into the fragment.
     * Any missing extra leaves its field null.
     */
    MessageBehaviorRecordBuyerHistoryBehaviour buyerHistory;
    ArrayList<MessageBehaviorRecordSessionDateContent> dateContents;
    HashMap<String, String> requestParams;
    private String userId;
    /**
     * Starts as empty so the back-press log takes the shorter form when no sourceType extra is
     * sent. TextUtils.isEmpty also treats a null extra value as empty.
     */
    private String sourceType = "";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reveals the fragment and hides the progress bar, the exact inverse of showProgress.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity first, but the analytics event below is still
        // logged during this call.
        super.onBackPressed();
        // With a source type the event gets a second key/value pair (T0030); otherwise only the
        // user id under T0010 is sent.
        if(!TextUtils.isEmpty(sourceType)){
            AnalyticsHelper.logPageEvent("20504", "T0010", userId, "T0030", sourceType);
        }else{
            AnalyticsHelper.logPageEvent("20504", "T0010", userId);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.onViewClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.wb:
                // The header back button goes through onBackPressed, so it logs the same page
                // event as the system back key.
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
        // This layout is shared with CurrentMailListActivity. It supplies the header views and the
        // Sm container, and here also the vQ progress bar.
        setContentView(R.layout.m0);

        progressBar = findViewById(R.id.vQ);
        fragmentContainer = findViewById(R.id.Sm);
        backButton = findViewById(R.id.wb);
        icon = findViewById(R.id.Ab);
        titleView = findViewById(R.id.Kb);

        icon.setImageResource(R.drawable.yr);
        titleView.setText(R.string.Xv);
        // Clicks on the back button are delivered to this activity's onClick.
        backButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (null != intent) {
            buyerHistory = intent.getParcelableExtra("data");
            dateContents = intent.getParcelableArrayListExtra("dateContents");
            // This is an unchecked cast. If the extra is absent, the value is null and the cast
            // succeeds.
            requestParams = (HashMap) intent.getSerializableExtra("reqMap");
            userId = intent.getStringExtra("userid");
            if (intent.hasExtra("sourceType")) {
                sourceType = intent.getStringExtra("sourceType");
            }
        }

        FragmentManager fm = getSupportFragmentManager();

        // The fragment is looked up by tag because, after recreation, the fragment manager
        // restores the earlier instance. Adding a new one without this check would stack a
        // duplicate in the container.
        Fragment contactInfoBehaviorFragment = fm.findFragmentByTag(
                "ContactInfoBehaviorFragment");
        if (contactInfoBehaviorFragment == null) {
            contactInfoBehaviorFragment =
                    ContactInfoBehaviorFragment.newInstance(buyerHistory, dateContents,
                            requestParams);
            // commitAllowingStateLoss does not throw if state has already been saved, but the add
            // may then be lost across a later restore.
            fm.beginTransaction()
                    .add(R.id.Sm, contactInfoBehaviorFragment,
                            "ContactInfoBehaviorFragment")
                    .commitAllowingStateLoss();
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
        // P0116 is logged on every resume, including a return from another screen, not just the
        // first display.
        AnalyticsHelper.logEvent("P0116");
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
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    /**
     * Hides the fragment while showing the spinner; call hideProgress to undo.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
    }
}
