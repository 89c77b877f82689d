/*
 * Lists saved reply shortcuts and lets the user use, add or delete one, delegating the data work
 * to a ShortCutPresenter created in onCreate. initView binds views, sets up the header and
 * listeners, then has the presenter load the shortcuts, create the adapter and attach it to the
 * list, in that order. Tapping a row uses that shortcut, long-pressing asks the presenter to
 * delete it, and the add button creates one. onResume rebinds the adapter and onDestroy releases
 * the presenter.
 */
package com.britevik.suppliers.business.mail.mailshortcut;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tracking.ViewClickTracker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @ Description ：Message Short Cut Reply
 */

@NBSInstrumented
public class MailShortCutActivity extends BaseCompatActivity implements AdapterView.OnItemLongClickListener, ShortCutContract.ShortCutView {

    /**
     * Assigned in onCreate just before initView, which calls it at once; every callback below
     * assumes it is non-null.
     */
    ShortCutContract.ShortCutPresenterApi presenter;
    public LinearLayout backButton;
    public ImageView headerImage;
    public TextView titleView;
    public ImageView shortCutButton;
    protected ListView listView;
    protected RelativeLayout rootLayout;
    protected SupplierPageEmptyView emptyView;
    protected TextView addButton;
    /**
     * Row taps pass the raw list position straight to useShortCut and then log page event "13124".
     * The enter and exit instrumentation calls bracket the handler body.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position);
            presenter.useShortCut(position);
            AnalyticsHelper.logPageEvent("13124");
            NBSActionInstrumentation.onItemClickExit();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

    };

    /**
     * These ids must exist in the layout set in onCreate. Otherwise findViewById returns null and
     * the later listener and visibility calls would throw.
     */
    private void bindViews() {
        backButton = findViewById(R.id.wb);
        headerImage = findViewById(R.id.Ab);
        titleView = findViewById(R.id.Kb);
        shortCutButton = findViewById(R.id.Ib);
        listView = findViewById(R.id.AJ);
        rootLayout = findViewById(R.id.O30);
        emptyView = findViewById(R.id.I4);
        addButton = findViewById(R.id.vk0);
    }

    @Override
    public void showEmptyState() {
        // The list and the empty view are toggled together, so one is GONE whenever the other is
        // VISIBLE.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
    }

    @Override
    public void showListState() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public MailShortCutActivity asActivity() {
        return this;
    }

    @Override
    public void setShortCutButtonVisibility(int v) {
        shortCutButton.setVisibility(v);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        NBSGestureInstrument.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    protected void initView() {
        bindViews();
        // The activity handles back and add clicks itself in onClick. The presenter is then asked
        // to load, create the adapter and bind it, in that order, and bindAdapter receives the
        // ListView bound above.
        setupHeader();
        listView.setOnItemLongClickListener(this);
        addButton.setOnClickListener(this);
        presenter.loadShortCuts();
        presenter.createAdapter();
        presenter.bindAdapter(listView);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void setupHeader() {
        headerImage.setImageResource(R.drawable.yr);
        backButton.setOnClickListener(this);
        setShortCutButtonVisibility(View.VISIBLE);
        titleView.setText(R.string.VG);
        titleView.setTextColor(getResources().getColor(R.color.E5));
    }

    @Override
    public void onBackPressed() {
        AnalyticsHelper.logPageEvent("13033");
        // RESULT_CANCELED is set before super.onBackPressed, so the result is already in place as
        // the screen closes, whether it closes by the system back key or the header back button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // The base class handles the click first. The back button id then reuses onBackPressed,
        // which logs "13033". The add button logs "13034" and asks the presenter to add a
        // shortcut. Any other id only passes through the tracking calls.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.wb) {
            onBackPressed();
        } else if (viewId == R.id.vk0) {
            AnalyticsHelper.logPageEvent("13034");
            presenter.addShortCut();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k1);
        presenter = new ShortCutPresenter(this);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs after the base teardown, once per activity instance; no presenter call
        // should follow it.
        presenter.release();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The boolean from deleteShortCut becomes the long-click result. True consumes the press,
        // so the normal item click does not also fire.
        return presenter.deleteShortCut(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0212");
        // Binding runs on every resume as well, so on first launch it follows the bind in initView
        // and happens twice.
        presenter.bindAdapter(listView);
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

}
