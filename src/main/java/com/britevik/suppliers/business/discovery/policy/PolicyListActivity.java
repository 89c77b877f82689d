/*
 * Shows policies in a pull-to-refresh list that can load more pages from the bottom.
 * PolicyListPresenter owns the page number and the last fetched page. onCreate starts the first
 * load, pull-down resets to page 1, pull-up advances the page, and the presenter's callback
 * returns through showData, showError and the progress and refresh methods. Tapping an item logs
 * an event and opens the policy in a web view. Lifecycle, touch, key and click methods also report
 * to analytics and monitoring hooks.
 */
package com.britevik.suppliers.business.discovery.policy;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.tracking.ViewClickTracker;
import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.discovery.Policy;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.PolicyIntentHandler;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class PolicyListActivity extends BaseCompatActivity implements PolicyListView, AdapterView.OnItemClickListener {

    /**
     * Used as the storage key for the last-refresh label; onCreate and showData read it, and
     * DensityUtil.saveRefreshTime writes it.
     */
    private static final String TAG = "com.britevik.suppliers.business.discovery.policy.PolicyListActivity";
    public LinearLayout backButton;
    public ImageView icon;
    public TextView titleView;

    PullToRefreshListView listView;
    SupplierProgressBar progressBar;
    SupplierPageEmptyView emptyView;

    /**
     * Stays null until showData receives the first non-empty page.
     */
    PolicyListAdapter adapter;
    PolicyListPresenter presenter;

    /**
     * Used only when page 1 comes back empty; an empty later page instead turns off pull-up
     * loading.
     */
    private void showEmptyPage() {
        listView.setVisibility(View.GONE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void stopRefresh() {
        listView.onRefreshComplete();
    }

    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The error text is not displayed: any failure, on any page, hides the list and shows the
     * network mode of the empty view.
     */
    @Override
    public void showError(String errorInfo) {
        listView.setVisibility(View.GONE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The analytics event is logged after the default back handling has run.
        AnalyticsHelper.logPageEvent("17025");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // The back container is the only view registered with this listener in onCreate.
        if (view.getId() == R.id.wb) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.I2);
        presenter = new PolicyListPresenter(this);
        icon = (ImageView) findViewById(R.id.Ab);
        titleView = (TextView) findViewById(R.id.Kb);
        backButton = (LinearLayout) findViewById(R.id.wb);

        listView = (PullToRefreshListView) findViewById(R.id.aA);
        progressBar = (SupplierProgressBar) findViewById(R.id.vQ);
        emptyView = (SupplierPageEmptyView) findViewById(R.id.oc0);
        backButton.setOnClickListener(this);
        icon.setImageResource(R.drawable.yr);
        titleView.setText(R.string.BW);
        // BOTH enables pull-down refresh and pull-up load-more; showData narrows this to
        // pull-from-start when a later page is empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(this);
        // Shows the last saved refresh time, or empty text when none has been stored.
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(TAG, ""));
        listView.getRefreshableView().setDividerHeight(0);

        // Only this first load shows the progress bar; later pulls load without it.
        presenter.load(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        Policy policy = adapter.getItem(position);
        // A null item is skipped, so no event is logged and no navigation happens.
        if (policy != null) {
            // Logs the policy's detail URL with the click before the web view opens.
            AnalyticsHelper.logPageEvent("17022", "T0007", policy.detailUrl);
            WebViewActivity.launchHandler(new PolicyIntentHandler(this, policy));
        }
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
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
        // The page-view event is logged on every resume, not only the first.
        AnalyticsHelper.logEvent("P0067");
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

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showData() {
        listView.setVisibility(View.VISIBLE);

        // The refresh time is saved only for page 1 results, so load-more replies leave the label
        // unchanged.
        if (presenter.isFirstPage()) {
            DensityUtil.saveRefreshTime(this, TAG);
        }
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(TAG, ""));

        // The presenter holds only the latest page; the adapter does the accumulating.
        ArrayList<Policy> policies = presenter.getPolicies();
        if (policies != null && !policies.isEmpty()) {
            // The first non-empty page creates the adapter, later page 1 results replace its rows,
            // and page 2 and beyond are appended. Example: after pages 1 and 2 of 10 items each,
            // the adapter holds 20 rows, and a pull-down brings it back to the 10 rows of a new
            // page 1.
            if (adapter == null) {
                adapter = new PolicyListAdapter(this, policies);
                listView.setAdapter(adapter);
            } else {
                if (presenter.isFirstPage()) {
                    adapter.setPolicies(policies);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addPolicies(policies);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty page 1 shows the empty view. An empty later page switches the list to
            // pull-from-start only, which stops load-more until a pull-down restores BOTH.
            if (presenter.isFirstPage()) {
                showEmptyPage();
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restores load-more in case an earlier empty page turned it off, then requests page
            // 1.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            presenter.resetPage();
            presenter.load(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the request, so it stays advanced whether or not the
            // request succeeds.
            presenter.nextPage();
            presenter.load(false);
        }
    };
}
