/*
 * Shows a paged, pull-to-refresh list of industry reports and lets the user open one in a web
 * view, search, or narrow the list by industry. A ReportListPresenter does the fetching and
 * paging. This activity acts as its ReportResultView, so the presenter drives the progress, error,
 * empty and data display through the callbacks near the end. Pull-down resets to page 1 and
 * pull-up advances a page; showData uses the presenter's page number to decide whether to replace
 * or append rows and whether pull-up stays enabled. The filter screen is started for a result, and
 * a changed selection is pushed into the presenter, which then reloads from page 1.
 */
package com.britevik.suppliers.business.discovery.report;

import android.app.Activity;
import android.content.Intent;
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
import com.britevik.suppliers.module.discovery.Industry;
import com.britevik.suppliers.module.discovery.IndustryReport;
import com.britevik.suppliers.module.discovery.IndustryReportList;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.IndustryReportIntentHandler;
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
import java.util.List;

@NBSInstrumented
public class ReportListActivity extends BaseCompatActivity implements ReportResultView, AdapterView.OnItemClickListener {
    private static final String TAG = "ReportListActivity";
    /**
     * Request code matched in onActivityResult to pick out the filter screen's result.
     */
    private static final int REQUEST_FILTER = 100;
    /**
     * Key for the stored last-updated label: showData saves it, and both onCreate and showData
     * read it back.
     */
    private static final String pageName = "com.britevik.suppliers.business.discovery.report.ReportListActivity";

    public LinearLayout backLayout;
    public ImageView titleImage;
    public TextView titleText;
    public ImageView searchButton;
    public ImageView filterButton;
    PullToRefreshListView reportListView;
    SupplierProgressBar progressBar;
    SupplierPageEmptyView emptyView;

    ReportListPresenter presenter;
    ReportListAdapter adapter;
    /**
     * Industries the user chose on the filter screen; an empty list means no filter. It is passed
     * to both the filter and the search screens.
     */
    private ArrayList<Industry> selectedIndustries;

    /**
     * Pull-down restores both directions, since an exhausted list may have left only pull-down
     * enabled, and then reloads page 1. Pull-up moves the presenter to the next page. Both pass
     * false, so only the pull indicator shows, not the full progress bar.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            reportListView.setMode(PullToRefreshBase.Mode.BOTH);
            presenter.resetPage();
            presenter.loadReports(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.nextPage();
            presenter.loadReports(false);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.X1);
        presenter = new ReportListPresenter(this);

        backLayout = (LinearLayout) findViewById(R.id.wb);
        titleImage = (ImageView) findViewById(R.id.Ab);
        titleText = (TextView) findViewById(R.id.Kb);
        searchButton = (ImageView) findViewById(R.id.Fb);
        filterButton = (ImageView) findViewById(R.id.Gb);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.Kn);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setImageResource(R.drawable.On);
        titleImage.setImageResource(R.drawable.yr);
        titleText.setText(R.string.Y3);

        reportListView = (PullToRefreshListView) findViewById(R.id.U10);
        reportListView.setMode(PullToRefreshBase.Mode.BOTH);
        reportListView.setOnRefreshListener(refreshListener);
        // Restores the saved last-updated text for the pull-down header; it is an empty string
        // until a first page has been saved.
        reportListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(pageName, ""));
        reportListView.getRefreshableView().setDividerHeight(0);
        reportListView.setOnItemClickListener(this);

        progressBar = (SupplierProgressBar) findViewById(R.id.vQ);
        emptyView = (SupplierPageEmptyView) findViewById(R.id.oc0);

        backLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        selectedIndustries = new ArrayList<>();

        // Retry from the empty or network-error view reloads the current page with the full
        // progress bar.
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode pageMode) {
                presenter.loadReports(true);
            }
        });

        // Starts the first load of page 1; the result arrives later through showData or
        // showNetworkError.
        presenter.loadReports(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        // Opens the tapped report in the web view through an intent handler built from that
        // report, and logs its detail URL.
        IndustryReport industryReport = adapter.getItem(position);
        if (industryReport != null) {
            WebViewActivity.launchHandler(new IndustryReportIntentHandler(this, industryReport));
            AnalyticsHelper.logEvent("17008", "T0007", industryReport.detailUrl);
        }
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        switch (view.getId()) {
            case R.id.wb:
                onBackPressed();
                break;
            case R.id.Fb:
                openSearch();
                AnalyticsHelper.logEvent("17015");
                break;
            case R.id.Gb:
                openFilter();
                AnalyticsHelper.logEvent("17030");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Prefers the user's own filter. If none is set it falls back to the industry list the
     * presenter kept from its first response, and it sends no extra when both are empty.
     */
    private void openSearch() {
        Intent intent = new Intent(this, ReportSearchActivity.class);
        if (!isEmpty(selectedIndustries)) {
            intent.putExtra("industrylist", selectedIndustries);
        } else if (!isEmpty(presenter.getSelectedIndustries())) {
            intent.putExtra("industrylist", presenter.getSelectedIndustries());
        }
        startActivity(intent);
    }

    private void openFilter() {
        Intent intent = new Intent(this, ReportFilterActivity.class);
        // The filter screen's chips come from the presenter's industry list. That list is filled
        // only after the first successful response, so before then the filter screen shows no
        // chips.
        intent.putParcelableArrayListExtra("allIndustries", presenter.getSelectedIndustries());
        intent.putParcelableArrayListExtra("selectedIndustries", selectedIndustries);
        startActivityForResult(intent, REQUEST_FILTER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsHelper.logEvent("17014");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the filter screen is handled; the filter screen returns it on
        // confirm, reset and back alike.
        if (REQUEST_FILTER == requestCode && resultCode == Activity.RESULT_OK) {
            ArrayList<Industry> industries = null;
            if (data != null) {
                industries = data.getParcelableArrayListExtra("selectedIndustries");
            }
            // A missing extra is treated as an empty selection, meaning no filter.
            if (industries == null) {
                industries = new ArrayList<>();
            }

            // Reloads only when the set actually differs, so a plain back causes no refetch. The
            // mode is narrowed to pull-down until showData restores both directions for a
            // non-empty first page.
            if (isSelectionChanged(industries)) {
                selectedIndustries = industries;
                presenter.setFilterIndustries(industries);
                reportListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                presenter.resetPage();
                presenter.loadReports(true);
            }
            // The filter icon shows whether any filter is active, and it is updated even when the
            // selection did not change.
            if (!isEmpty(selectedIndustries)) {
                filterButton.setImageResource(R.drawable.Pn);
            } else {
                filterButton.setImageResource(R.drawable.On);
            }
        }
    }

    /**
     * Compares the lists as sets, by equal size plus containsAll, so order is ignored. For
     * example, current [A, B] and next [B, A] gives false, and next [A] gives true on size. An
     * empty next list gives true only if something was selected before.
     */
    private boolean isSelectionChanged(ArrayList<Industry> nextSelection) {
        if (isEmpty(nextSelection)) {
            return !isEmpty(selectedIndustries);
        }
        if (selectedIndustries.size() != nextSelection.size()) {
            return true;
        }
        return !selectedIndustries.containsAll(nextSelection);
    }

    private boolean isEmpty(List list) {
        return (list == null || list.isEmpty());
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError(String errorMsg) {
        // Replaces the list with the network-error page; the message passed in is not shown here.
        emptyView.setVisibility(View.VISIBLE);
        reportListView.setVisibility(View.GONE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    @Override
    public void showLoadingFailed() {
        reportListView.setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        reportListView.onRefreshComplete();
    }

    /**
     * Called after each successful response. On page 1 it stamps a new last-updated time before
     * reading it back for the header label.
     */
    @Override
    public void showData() {
        if (presenter.isFirstPage()) {
            DensityUtil.saveLastUpdateTime(this, pageName);
        }
        reportListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(pageName, ""));

        reportListView.setVisibility(View.VISIBLE);
        IndustryReportList reportList = presenter.getReportList();
        // A missing or empty page means there are no reports at all when on page 1, or the end of
        // the list on later pages.
        if (reportList == null || reportList.reportList == null || reportList.reportList.isEmpty()) {
            if (presenter.isFirstPage()) {
                showEmptyState();
            } else {
                // no more pages: only pull-down stays enabled
                reportListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            if (presenter.isFirstPage()) {
                reportListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The adapter is created once, from the first non-empty page. Later page-1 responses
            // replace its rows and scroll to the top, and later pages append. For example, page 1
            // returns 10 rows and pull-up loads page 2, appending to make 20. An empty page 3 then
            // leaves the 20 rows and disables pull-up.
            if (adapter == null) {
                adapter = new ReportListAdapter(this, reportList.reportList);
                reportListView.setAdapter(adapter);
            } else if (presenter.isFirstPage()) {
                adapter.replaceReports(reportList.reportList);
                adapter.notifyDataSetChanged();
                reportListView.getRefreshableView().setSelection(0);
            } else {
                adapter.appendReports(reportList.reportList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        reportListView.setVisibility(View.GONE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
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
        AnalyticsHelper.logEvent("P0063");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
