/*
 * Shows the profile screen. onCreate sets the layout, the title and the back button, and adds a
 * PersonalHeaderView to the content area. onResume asks that header to reload the user data each
 * time the screen comes back. Instrumentation calls bracket create, resume and click handling, and
 * each click is also reported to Sensors Data analytics.
 */
package com.britevik.suppliers.business.setting.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.view.PersonalHeaderView;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 个人中心: the logged-in user's profile, shown by PersonalHeaderView.
 */
@NBSInstrumented
public class PersonalActivity extends BaseCompatActivity {

    private PersonalHeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p9_activity_personal);

        // The activity itself receives the back button's clicks through onClick.
        findViewById(R.id.wb).setOnClickListener(this);
        ((TextView) findViewById(R.id.Kb)).setText(R.string.p9_personal_title);

        // Created in onCreate, before onResume first runs and uses it.
        headerView = new PersonalHeaderView(this);
        ((LinearLayout) findViewById(R.id.p9_personal_content)).addView(headerView);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // The user data may have been edited on another screen.
        headerView.refreshUserInfo();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only the back button is handled; clicks on other views still pass through the
        // instrumentation calls.
        if (v.getId() == R.id.wb) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
        // Reported after the exit call, for every clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
