/*
 * Shows industry reports and policies in a pull-to-refresh scroll view, building one row view per
 * item by hand instead of through an adapter. The IndustryAnalysisPresenter made in onCreate is
 * started from onViewCreated and calls back through IndustryAnalysisView to toggle the progress
 * bar, content and empty page. showAnalysis clears both containers and refills them, hiding a
 * section header when its list is empty and showing the divider only when both sections have
 * items. The two more buttons open the full report and policy lists, and row taps open a detail
 * page in WebViewActivity.
 */
package com.britevik.suppliers.business.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.discovery.policy.PolicyListActivity;
import com.britevik.suppliers.business.discovery.report.ReportListActivity;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.discovery.IndustryAnalysisHome;
import com.britevik.suppliers.module.discovery.IndustryReport;
import com.britevik.suppliers.module.discovery.Policy;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.IndustryReportIntentHandler;
import com.britevik.suppliers.webview.intenthandler.PolicyIntentHandler;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.tracking.ViewClickTracker;

/**
 * 报告和政策分析页面
 */
@NBSInstrumented
public class IndustryAnalysisFragment extends BaseFragment implements View.OnClickListener, IndustryAnalysisView {

    private static final String TAG = IndustryAnalysisFragment.class.getName();
    /**
     * Holds one row per report. showAnalysis clears it before each refill because addReports only
     * appends.
     */
    LinearLayout reportContainer;

    /**
     * Report section header, hidden when the report list is null or empty.
     */
    LinearLayout reportHeader;

    /**
     * Holds one row per policy, cleared by showAnalysis before addPolicies appends new rows.
     */
    LinearLayout policyContainer;

    /**
     * Policy section header, hidden when the policy list is null or empty.
     */
    LinearLayout policyHeader;

    IndustryAnalysisPresenter presenter;

    PullToRefreshScrollView scrollView;

    SupplierProgressBar progressBar;

    SupplierPageEmptyView emptyView;

    TextView reportMoreButton;

    TextView policyMoreButton;

    /**
     * Divider between the report and policy sections, visible only when both have items.
     */
    private View contentDivider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new IndustryAnalysisPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflated with no parent, so the root's layout attributes are not resolved here and the
        // fragment machinery attaches the returned view.
        View contentView = inflater.inflate(R.layout.g6, null);
        reportHeader = contentView.findViewById(R.id.FE);
        contentDivider = contentView.findViewById(R.id.Gf);
        policyHeader = contentView.findViewById(R.id.gG);
        scrollView = contentView.findViewById(R.id.n10);
        progressBar = contentView.findViewById(R.id.vQ);
        reportContainer = contentView.findViewById(R.id.O10);
        policyContainer = contentView.findViewById(R.id.BE0);
        reportMoreButton = contentView.findViewById(R.id.Q10);
        policyMoreButton = contentView.findViewById(R.id.DE0);
        emptyView = contentView.findViewById(R.id.hO);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportMoreButton.setOnClickListener(this);
        policyMoreButton.setOnClickListener(this);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(refreshListener);
        scrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(TAG,""));
        emptyView.setLinkOrRefreshOnClickListener(emptyRetryListener);
        // Starts loading once every view field is assigned. The pull-down handler passes false and
        // the empty-page retry passes true.
        presenter.load(true);
    }

    /**
     * The anonymous listener reads the presenter field when a pull happens, not when the listener
     * is built, so it sees the instance onCreate assigned.
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            presenter.load(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        }
    };

    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyRetryListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
            presenter.load(true);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // Only the two more buttons are registered with this listener, and each opens its
        // full-list activity and then logs a page event.
        switch (view.getId()) {
            case R.id.DE0: // policy
                startActivity(new Intent(getActivity(), PolicyListActivity.class));
                AnalyticsHelper.logPageEvent("17024");
                break;
            case R.id.Q10: // report
                startActivity(new Intent(getActivity(), ReportListActivity.class));
                AnalyticsHelper.logPageEvent("17013");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void showError(String error) {
        // Replaces the content with the empty view in network mode, the page used for failed
        // requests.
        scrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    @Override
    public void hideAnalysis() {
        scrollView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        // Same swap as showError but in PageEmpty mode, used when the response holds neither
        // reports nor policies.
        scrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
    }

    /**
     * Builds a policy row with title, formatted update time and category name. A catId of "119"
     * gets drawable C6 behind the category, and any other value, null included, gets G4.
     */
    private View createPolicyView(Policy policy) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.Ef, null);
        TextView titleText = contentView.findViewById(R.id.Qf0);
        TextView dateText = contentView.findViewById(R.id.Af0);
        TextView categoryText = contentView.findViewById(R.id.fd);
        titleText.setText(policy.policyTitle);
        dateText.setText(DensityUtil.formatTime(policy.updateTime));
        categoryText.setText(policy.catName);
        if ("119".equals(policy.catId)) {
            categoryText.setBackgroundResource(R.drawable.C6);
        } else {
            categoryText.setBackgroundResource(R.drawable.G4);
        }
        return contentView;
    }

    /**
     * Builds a report row with title, formatted update time, cover image loaded with placeholder
     * G6, and the browse count passed as the format argument of string n7.
     */
    private View createReportView(IndustryReport report) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tg, null);
        ImageView imageView = contentView.findViewById(R.id.bq);
        TextView titleText = contentView.findViewById(R.id.Qf0);
        TextView timeText = contentView.findViewById(R.id.Af0);
        TextView categoryText = contentView.findViewById(R.id.fd);
        titleText.setText(report.reportTitle);
        timeText.setText(DensityUtil.formatTime(report.updateTime));
        ImageLoader2.loadImageWithOptions(
                getContext(),
                report.picUrl,
                imageView,
                ImageLoader2.optionsWithPlaceholder(R.drawable.G6));
        categoryText.setText(getString(R.string.n7, report.browseTimes));
        return contentView;
    }

    /**
     * Treats null the same as an empty list, so response fields can be passed without a separate
     * null check.
     */
    private boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Appends rows to policyContainer without clearing it. For a null or empty list it only hides
     * the header, leaving rows and padding as they were.
     */
    private void addPolicies(ArrayList<Policy> policies) {
        if (isListEmpty(policies)) {
            policyHeader.setVisibility(View.GONE);
            return;
        }
        policyHeader.setVisibility(View.VISIBLE);

        for (Policy policy : policies) {
            View itemView = createPolicyView(policy);
            itemView.setBackgroundResource(R.drawable.d5);
            // Each listener captures the policy from its own loop pass, so a tap opens and logs
            // that row's detailUrl.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    WebViewActivity.launchHandler(new PolicyIntentHandler(getActivity(), policy));
                    AnalyticsHelper.logPageEvent("17022", "T0007", policy.detailUrl);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            policyContainer.addView(itemView);
        }
        // Adds 12.5 dp of bottom padding after the last row, about 25 px at a density of 2.0.
        policyContainer.setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), 12.5f));
    }

    /**
     * Mirrors addPolicies for reports: it appends rows, and an empty or null list only hides the
     * report header.
     */
    private void addReports(ArrayList<IndustryReport> reports) {
        if (isListEmpty(reports)) {
            reportHeader.setVisibility(View.GONE);
            return;
        }
        reportHeader.setVisibility(View.VISIBLE);
        for (IndustryReport report : reports) {
            View itemView = createReportView(report);
            itemView.setBackgroundResource(R.drawable.d5);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    WebViewActivity.launchHandler(new IndustryReportIntentHandler(getActivity(), report));
                    AnalyticsHelper.logPageEvent("17008", "T0007", report.detailUrl);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            reportContainer.addView(itemView);
        }
        reportContainer.setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), 12.5f));
    }

    @Override
    public void showAnalysis(IndustryAnalysisHome analysis) {
        // Saved before the content check, so an empty result also updates the last-refresh label.
        DensityUtil.saveRefreshTime(getActivity(), TAG);
        scrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(TAG,""));
        // Content shows if either list has items. For example, 3 reports and 0 policies show the
        // report section with the policy header and divider hidden, while a null analysis or two
        // empty lists show the empty page.
        if (analysis == null || (isListEmpty(analysis.reportList) && isListEmpty(analysis.policyList))) {
            showEmptyState();
        } else {
            scrollView.setVisibility(View.VISIBLE);
            scrollView.onRefreshComplete();
            emptyView.setVisibility(View.GONE);
            // Clears the old rows first because addReports and addPolicies only append, so without
            // this every refresh would duplicate each row. The addView calls that follow request
            // the layout pass.
            reportContainer.removeAllViewsInLayout();
            policyContainer.removeAllViewsInLayout();
            addReports(analysis.reportList);
            addPolicies(analysis.policyList);
            if (isListEmpty(analysis.reportList) || isListEmpty(analysis.policyList)) {
                contentDivider.setVisibility(View.GONE);
            } else {
                contentDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }
}
