/*
 * Hosts the purchase search filter screen: a title bar, a three-page pager with an underline tab
 * indicator, and reset and submit buttons. onCreate creates a MailSentContract, finds the views
 * and hands them to that helper, which handles every click and page change. Page presenters reach
 * the screen through SearchFilterHost, and the activity forwards their writes and reads to the
 * helper's parameter map and properties array. Most lifecycle overrides only bracket the
 * superclass call with monitoring hooks.
 */
package com.britevik.suppliers.business.purchase.search.searchfilter.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.search.searchfilter.fragment.PurchaseSearchFilterPresenter;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.viewpagerindictor.UnderlinePageIndicator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Description: Filter屏及其筛选Fragment
 */
@NBSInstrumented
public class PurchaseSearchFilterActivity extends BaseCompatActivity implements PurchaseSearchFilterPresenter.SearchFilterHost, GlobalSearchRepository.LocalProfile {

    private LinearLayout titleBar;
    private ImageView backImage;
    private TextView titleText;

    private TextView categoryTab;
    private TextView areaTab;
    private TextView dateTab;
    private ViewPager viewPager;
    private UnderlinePageIndicator indicator;
    private Button resetButton;
    private Button submitButton;

    /**
     * The same intent extra that MailSentContract reads; 1 means the three filter tabs are shown
     * and wired.
     */
    private int type;
    private GlobalSearchRepository.Companion presenter;

    /**
     * The three tab views are looked up only when type is 1, so otherwise they stay null and
     * bindViews receives nulls it never touches.
     */
    private void initView() {
        backImage = (ImageView) findViewById(R.id.purchase_ic_bar_back_iv);
        titleBar = (LinearLayout) findViewById(R.id.ll_titleBar_purchase);
        backImage.setImageResource(R.drawable.selector_btn_header_back_blue_bg_transprent);
        titleBar.setBackgroundResource(R.drawable.bg_purchase_title_bar);
        titleText = (TextView) findViewById(R.id.purchase_ic_bar_tv);
        titleText.setText(R.string.purchase_more);
        viewPager = (ViewPager) findViewById(R.id.purchase_iv_filter);
        // With three pages, a limit of 2 keeps every page alive from any position, so no page is
        // torn down while switching tabs and each page keeps its selection.
        viewPager.setOffscreenPageLimit(2);
        resetButton = (Button) findViewById(R.id.purchase_bt_filter_reset);
        submitButton = (Button) findViewById(R.id.purchase_bt_filter_submit);
        indicator = (UnderlinePageIndicator) findViewById(R.id.purchase_iv_filter__choose);
        indicator.setFades(false);
        indicator.setSelectedColor(getResources().getColor(R.color.purchase_filter_indicator));
        if (type == 1) {
            categoryTab = (TextView) findViewById(R.id.purchase_iv_filter_category);
            areaTab = (TextView) findViewById(R.id.purchase_iv_filter_area);
            dateTab = (TextView) findViewById(R.id.purchase_iv_filter_date);
            categoryTab.setText(getString(R.string.purchase_filter_category));
            areaTab.setText(getString(R.string.purchase_filter_area));
            dateTab.setText(getString(R.string.purchase_filter_date));
        }
    }

    /**
     * Called by the page presenters when a choice changes; the value lands in the helper's map,
     * which submit returns.
     */
    @Override
    public void setFilterValue(String key, String value) {
        presenter.putParam(key, value);
    }

    /**
     * Returns the helper's properties array itself, so presenters read the intent presets from the
     * same storage.
     */
    @Override
    public String[] getFilterValues() {
        return presenter.getProperty();
    }

    @Override
    public PurchaseSearchFilterActivity getActivity() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Logs the same event as tapping the title bar, which also closes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsHelper.logPageEvent( "15015" );
    }

    /**
     * Order matters: the helper is created first because its constructor needs only the intent and
     * the fragment manager, type must be read before initView branches on it, and bindViews needs
     * the views that initView found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        presenter = new MailSentContract(this);
        setContentView(R.layout.activity_purchase_search_filter);
        type = getIntent().getIntExtra("type", 0);
        initView();
        presenter.bindViews(titleBar, resetButton, submitButton, categoryTab, areaTab, dateTab, viewPager, indicator);
        NBSAppInstrumentation.activityCreateEndIns();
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

    /**
     * Logs the screen view event on every resume, not only the first.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        AnalyticsHelper.logEvent( "P0040" );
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
