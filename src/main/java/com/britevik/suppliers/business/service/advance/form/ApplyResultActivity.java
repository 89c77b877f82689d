/*
 * Shows a status screen in one of two modes chosen by an int extra: normal for 0, alternate for
 * any other value. startNormal and startAlternate launch it with that extra. onCreate reads the
 * extra before building the views, because the title and button labels depend on it. The action
 * button and the top text view each log an event for the current mode, then go through
 * onBackPressed. In normal mode that returns to the previous screen; in alternate mode it opens
 * HomeActivity with businessCenterFlag set instead. Lifecycle and input overrides wrap the
 * superclass calls with instrumentation hooks.
 */
package com.britevik.suppliers.business.service.advance.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.HomeActivity;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class ApplyResultActivity extends BaseCompatActivity {

    public LinearLayout backLayout;
    public TextView titleView;
    public ImageView statusIcon;
    public TextView actionView;
    TextView actionButton;

    private static final String EXTRA_ACTION = "action";
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_ALTERNATE = 1;
    /**
     * Mode read from the intent; it is 0 (ACTION_NORMAL) unless the extra holds another value.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.L0);
        // Must come before initView, which picks its labels from action.
        readActionExtra();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        setupViews();
        actionButton = findViewById(R.id.Q3);
        // The label depends on the mode: u6 for normal, v6 otherwise.
        actionButton.setText(hasNormalAction() ? R.string.u6 : R.string.v6);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Logs event 22514 in normal mode and 21000 in alternate mode, then takes the same
                // path as the back key.
                if (hasNormalAction()) {
                    AnalyticsHelper.logPageEvent("22514");
                } else {
                    AnalyticsHelper.logPageEvent("21000");
                }
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setupViews() {
        backLayout = findViewById(R.id.wb);
        statusIcon = findViewById(R.id.Ab);
        titleView = findViewById(R.id.Kb);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        actionView = findViewById(R.id.Qb);
        // Made visible with the fixed text Qj and colour E5, serving as a second exit beside the
        // action button.
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(R.string.Qj);
        actionView.setTextColor(getResources().getColor(R.color.E5));
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Logs 22515 in normal mode, unlike the action button's 22514; alternate mode logs
                // 21000 from both.
                if (hasNormalAction()) {
                    AnalyticsHelper.logPageEvent("22515");
                } else {
                    AnalyticsHelper.logPageEvent("21000");
                }
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        statusIcon.setImageResource(R.drawable.yr);
        titleView.setText(hasNormalAction() ? R.string.B4 : R.string.zO);
    }

    private void readActionExtra() {
        if (getIntent() != null) {
            // A missing extra falls back to ACTION_NORMAL; a null intent leaves action at its
            // default 0, which is also normal.
            action = getIntent().getIntExtra(EXTRA_ACTION, ACTION_NORMAL);
        }
    }

    public static void startNormal(Context context) {
        context.startActivity(new Intent(context, ApplyResultActivity.class).putExtra(EXTRA_ACTION, ACTION_NORMAL));
    }

    public static void startAlternate(Context context) {
        context.startActivity(new Intent(context, ApplyResultActivity.class).putExtra(EXTRA_ACTION, ACTION_ALTERNATE));
    }

    private boolean hasNormalAction() {
        return action == ACTION_NORMAL;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Logs a page event for the mode on each resume, so returning to the screen logs it again.
        if (hasNormalAction()) {
            AnalyticsHelper.logEvent("P0091");
        } else {
            AnalyticsHelper.logEvent("P0087");
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onBackPressed() {
        // Alternate mode does not call super, so the back key and both buttons start HomeActivity
        // without finishing this activity here.
        if (hasNormalAction()) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("businessCenterFlag",true);
            startActivity(intent);
        }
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
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Stop is reported before super, in place of the begin and end hooks the other callbacks
        // use.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to gesture instrumentation before normal dispatch; the result returned
        // is the superclass's.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
