/*
 * Search screen for industry reports. A typed keyword or a tapped industry tag goes through
 * search(), which hands the trimmed text to ReportSearchPresenter, returns to page 1 and starts a
 * load; the presenter answers through the ReportSearchView methods here. Pull-down reloads page 1
 * and pull-up asks for the next page, and showData either replaces or appends the adapter's rows
 * depending on the page. The industry tag area is shown while the input is empty and hidden once a
 * load starts.
 */
package com.britevik.suppliers.business.discovery.report;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.tracking.ViewClickTracker;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.discovery.Industry;
import com.britevik.suppliers.module.discovery.IndustryReport;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.IndustryReportIntentHandler;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 行业报告搜索界面·
 */
@NBSInstrumented
public class ReportSearchActivity extends BaseCompatActivity implements ReportSearchView, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private ImageView backButton;
    private ImageView clearButton;
    private ImageView searchButton;
    private EditText searchInput;
    private PullToRefreshListView resultList;
    private SupplierProgressBar progressBar;
    private ScrollView industryScrollView;
    private FlowLayout industryLayout;
    private SupplierPageEmptyView emptyView;
    /**
     * Created in onCreate before bindViews and buildIndustryTags, since the tag area is built from
     * the industries this presenter read from the launching intent.
     */
    ReportSearchPresenter presenter;

    /**
     * Stays null until the first non-empty result arrives in showData, which creates and attaches
     * it.
     */
    private ReportListAdapter reportAdapter;


    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Only this callback acts: clearing the text hides the clear button and shows the industry
        // tags again, while any other text shows the clear button.
        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(searchInput.getText().toString())) {
                clearButton.setVisibility(View.GONE);
                industryScrollView.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };



    /**
     * Both directions restore Mode.BOTH because an empty later page switches the list to
     * pull-from-start only. Loads here pass false so no progress bar is shown; stopRefreshing ends
     * the pull indicator when the response arrives.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.resetPage();
            resultList.setMode(PullToRefreshBase.Mode.BOTH);
            presenter.loadReports(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.nextPage();
            resultList.setMode(PullToRefreshBase.Mode.BOTH);
            presenter.loadReports(false);
        }
    };

    /**
     * The retry action on the empty or error view reloads the current page and keyword with the
     * progress bar shown.
     */
    private SupplierPageEmptyView.OnLinkOrRefreshClickListener retryListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode pageMode) {
            presenter.loadReports(true);
        }
    };

    /**
     * One handler serves the back, clear and search buttons, each registered in initViewState.
     * Clearing logs a page event and empties the input, which lets the text watcher hide the clear
     * button and bring back the tags.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.Q3:
                onBackPressed();
                break;
            case R.id.J9:
                AnalyticsHelper.logPageEvent("17018");
                searchInput.setText("");
                break;

            case R.id.R60:
                search();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Key under which the last update time is saved and read back for the pull header label; an
     * empty label shows until one is saved.
     */
    private static final String CLASS_NAME = ReportSearchActivity.class.getName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Y1);
        presenter = new ReportSearchPresenter(this, getIntent());
        bindViews();
        buildIndustryTags();
        initViewState();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViewState() {

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        emptyView.setLinkOrRefreshOnClickListener(retryListener);

        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(this);

        resultList.setMode(PullToRefreshBase.Mode.BOTH);
        resultList.setOnRefreshListener(refreshListener);
        // The label shown on pulling down comes from the time stored under CLASS_NAME by an
        // earlier successful first-page load.
        resultList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(CLASS_NAME, ""));
        resultList.getRefreshableView().setDividerHeight(0);
        resultList.setOnItemClickListener(this);
    }

    /**
     * Replaces the result list with the empty-page variant of the empty view; only a non-empty
     * result in showData makes the list visible again.
     */
    private void showEmptyState() {
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.Q3);
        clearButton = (ImageView) findViewById(R.id.J9);
        searchButton = (ImageView) findViewById(R.id.R60);
        searchInput = (EditText) findViewById(R.id.e70);
        resultList = (PullToRefreshListView) findViewById(R.id.V10);
        industryScrollView = (ScrollView) findViewById(R.id.nq);
        industryLayout = (FlowLayout) findViewById(R.id.oq);
        progressBar = (SupplierProgressBar) findViewById(R.id.vQ);
        emptyView = (SupplierPageEmptyView) findViewById(R.id.oc0);
    }

    /**
     * Each tag carries its Industry as the label's tag so the click handler can recover it in
     * selectIndustry without an index lookup.
     */
    private View createIndustryView(Industry industry) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.T7, null);
        CheckedTextView label = (CheckedTextView) itemView.findViewById(R.id.pq);
        label.setText(industry.industryName);
        label.setTag(industry);
        label.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (v instanceof CheckedTextView) {

                    CheckedTextView autoLabel = (CheckedTextView) v;
                    selectIndustry(autoLabel);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return itemView;
    }

    private void buildIndustryTags() {
        if (presenter.getIndustries().isEmpty()) {
            industryScrollView.setVisibility(View.GONE);
        } else {
            industryScrollView.setVisibility(View.VISIBLE);
            // The 10dp gap is converted to pixels and truncated to int; at a display density of
            // 3.0 it becomes 30 pixels.
            int margin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics()));
            for (Industry industry : presenter.getIndustries()) {
                View industryView = createIndustryView(industry);
                industryLayout.addView(industryView);
                // The params are read back after addView: the view was inflated without a parent
                // and had none, so these are the ones the FlowLayout set when adding it.
                FlowLayout.FlowLayoutParams layoutParams = (FlowLayout.FlowLayoutParams) industryView.getLayoutParams();
                //设置右边间距
                layoutParams.rightMargin = margin;
                //设置底边间距（换行时生效）
                layoutParams.bottomMargin = margin;
            }
        }
    }

    /**
     * Tapping a tag fills the input with the industry's name and runs a normal keyword search; a
     * label without an Industry tag is ignored.
     */
    private void selectIndustry(CheckedTextView label) {
        Industry industry = (Industry) label.getTag();
        if (industry != null) {
            searchInput.setText(industry.industryName);
            search();
        }
    }

    /**
     * The event is logged with the trimmed text even when it is empty, but only non-empty text
     * starts a search. A new search resets the list to both pull directions and page 1 and shows
     * the progress bar.
     */
    private void search() {
        AnalyticsHelper.logPageEvent("17017", "T0004", searchInput.getText().toString().trim());
        if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            presenter.setKeyword(searchInput.getText().toString().trim());
            resultList.setMode(PullToRefreshBase.Mode.BOTH);
            presenter.resetPage();
            presenter.loadReports(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsHelper.logPageEvent("17016");
    }

    /**
     * Returns true only when an EditText has focus and the touch lies strictly outside its window
     * rectangle. For a field at left 20 with width 300, right is 320, so a touch at x = 320 counts
     * as outside and x = 319 as inside when y is within range.
     */
    private boolean isTouchOutsideEditText(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = false;
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        // Hiding the keyboard does not swallow the touch; the event still goes to super so the
        // tapped view receives it.
        if (isTouchOutsideEditText(event)) {
            DensityUtil.hideSoftKeyboard(this);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the keyboard's search action or an Enter key-down; returning true consumes the
        // action so the editor does not handle it further.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            search();
            return true;
        } else {
            return false;
        }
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
    public void stopRefreshing() {
        resultList.onRefreshComplete();
    }

    /**
     * Called after each successful response, with the presenter holding only that page. A first
     * page stores the update time before the pull label is refreshed. Non-empty data makes the
     * list visible again, creates the adapter on first use, or else replaces rows for page 1 and
     * appends them for later pages. Empty data on page 1 shows the empty view; on a later page it
     * limits pulling to the start until a new search or a pull-down restores both modes.
     */
    @Override
    public void showData() {
        if (presenter.isFirstPage()) {
            DensityUtil.saveLastUpdateTime(this, CLASS_NAME);
        }
        resultList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(CLASS_NAME, ""));
        ArrayList<IndustryReport> reports = presenter.getReports();
        if (reports != null && !reports.isEmpty()) {
            resultList.setVisibility(View.VISIBLE);
            // On first creation the constructor copies the reports, so that branch needs no
            // replace, append or notify.
            if (reportAdapter == null) {
                reportAdapter = new ReportListAdapter(this, reports);
                resultList.setAdapter(reportAdapter);
            } else {
                if (presenter.isFirstPage()) {
                    reportAdapter.replaceReports(reports);
                } else {
                    reportAdapter.appendReports(reports);
                }
                reportAdapter.notifyDataSetChanged();
            }

        } else {
            if (presenter.isFirstPage()) {
                showEmptyState();
            } else {
                //非第1页，返回数据为空
                resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Hides the results and switches the empty view to its network-error variant, whose retry
     * action goes through retryListener.
     */
    @Override
    public void showNetworkError(String des) {
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    /**
     * Called at the start of every load, so the tags disappear while results are shown; the text
     * watcher shows them again when the input is emptied.
     */
    @Override
    public void hideIndustryTags() {
        industryScrollView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }


    /**
     * Opens the tapped report in a web view page through an intent handler built from the report;
     * the list position is passed straight to the adapter.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position);
        IndustryReport report = reportAdapter.getItem(position);
        if (report != null) {
            WebViewActivity.launchHandler(new IndustryReportIntentHandler(this, report));
        }
        NBSActionInstrumentation.onItemClickExit();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * The remaining lifecycle overrides wrap the super call with instrumentation hooks; onResume
     * also logs an analytics event each time the screen resumes.
     */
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
        AnalyticsHelper.logEvent("P0065");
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
