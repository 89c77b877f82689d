/*
 * Shows the quotation management screen: a title bar, a tab strip over a view pager, a progress
 * bar and an empty/error view. The screen is the view half of a presenter pair. onCreate builds
 * the presenter, finds the views, hands them to the presenter for listeners and starts the load
 * with the progress bar showing. The presenter's callback then calls back into showTabs,
 * hideLoading, showNetworkError or showEmptyLink. showTabs attaches the pager adapter and restyles
 * the tabs it produced. Lifecycle and input methods pass events to instrumentation hooks around
 * the normal framework calls.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.PagerSlidingTabStrip;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 管理报价
 */
@NBSInstrumented
public class PurchaseQuotationManagementActivity extends BaseCompatActivity implements PurchaseQuotationManagementContract.ManagementView {
    /**
     * Created in onCreate before initView runs, because initView calls adjustDensity on it.
     */
    private PurchaseQuotationManagementContract.ManagementPresenter presenter;
    //顶部菜单部分
    private ImageView backIcon;
    private TextView titleText;
    private LinearLayout titleBar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SupplierProgressBar progressBar;
    private SupplierPageEmptyView emptyView;
    private PagerSlidingTabStrip tabStrip;

    private void initView() {

        // These lookups only find views after setContentView has inflated the screen layout in
        // onCreate.
        backIcon = (ImageView) findViewById(R.id.Ab);
        titleBar = (LinearLayout) findViewById(R.id.wb);
        titleText = (TextView) findViewById(R.id.Kb);

        backIcon.setImageResource(R.drawable.yr);
        titleBar.setBackgroundResource(R.drawable.T2);
        titleText.setText(R.string.NE);

        tabLayout = (TabLayout) findViewById(R.id.Ld0);
        viewPager = (ViewPager) findViewById(R.id.QY);
        // Keeps four pages on each side of the current one. With the six possible status pages, at
        // most one page falls outside: from page 0, pages 1 to 4 stay and page 5 does not.
        viewPager.setOffscreenPageLimit(4);
        emptyView = (SupplierPageEmptyView) findViewById(R.id.I4);
        progressBar = (SupplierProgressBar) findViewById(R.id.vQ);
        // The presenter reads display metrics through getActivity, so the window must exist, which
        // it does once onCreate is running.
        presenter.adjustDensity();
    }

    /**
     * Must run after setupWithViewPager has created the tabs from the adapter's page titles, or
     * the loop sees no tabs. Each tab gets an inflated custom view that copies the tab's text. Tab
     * 0 starts bold at 16sp because the pager opens on page 0, and the others start normal at
     * 14sp.
     */
    private void initTabs(){
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Inflated without a parent, so any layout params on the layout's root are not
                // applied. The tab takes the view through setCustomView.
                View view = LayoutInflater.from(this).inflate(R.layout.L9, null);
                TextView tabView = (TextView) view.findViewById(R.id.Yx0);
                tabView.setText(tab.getText());
                if (i == 0) {
                    tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                tab.setCustomView(view);
            }
        }

        // Keeps the styling in step with selection: the selected tab is bold at 16sp and the
        // unselected ones are normal at 14sp. This listener is separate from the presenter's tab
        // listener, and both receive the same events.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                View view = tab.getCustomView();
                // A tab without a custom view gets no styling but is still reported to tracking
                // before returning.
                if(view == null){
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                    return;
                }
                TextView tabView = (TextView) view.findViewById(R.id.Yx0);
                if(tabView != null){
                    tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                View view = tab.getCustomView();
                // With no custom view there is nothing to restyle.
                if(view == null){
                    return;
                }
                TextView tabView = (TextView) view.findViewById(R.id.Yx0);
                if(tabView != null){
                    tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }

        });
    }

    /**
     * Hides the empty view so that only the progress bar shows while a request is pending.
     */
    @Override
    public void showLoading() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public PurchaseQuotationManagementActivity getActivity() {
        return this;
    }
    @Override
    public void showNetworkError() {
        emptyView.setVisibility(View.VISIBLE);
        // In PageNetwork mode the presenter's empty-view listener reloads instead of closing, so
        // the user can retry.
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        progressBar.setVisibility(View.GONE);
    }
    @Override
    public void hideLoading() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
    @Override
    public void showEmptyLink() {
        // In PageEmptyLink mode a click on the empty view makes the presenter finish this screen.
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmptyLink);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    /*--------------------------------------系统相关方法------------------------------------------*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event goes to gesture instrumentation first and then follows normal dispatch, whose
        // result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // Must come before initView, which looks up views in this layout.
        setContentView(R.layout.O1);
        presenter = new PurchaseQuotationManagementPresenter(this);
        initView();
        // Runs after initView so the title bar, tab layout and empty view are already found.
        presenter.bindListeners(titleBar, tabLayout, emptyView);
        // The progress bar shows first, and the request result later swaps it for the tabs or an
        // error state.
        showLoading();
        presenter.getData();
        NBSAppInstrumentation.activityCreateEndIns();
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
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Logged on every resume, including a return from another screen, not only on first
        // display.
        AnalyticsHelper.logEvent("P0051");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The stop hook runs before super.onStop, unlike the begin/end pairs used in the other
        // lifecycle methods.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public void showTabs() {
        // The adapter must be attached before initTabs, since setupWithViewPager is what creates
        // the tabs that initTabs restyles.
        presenter.bindViewPager(viewPager, tabLayout);
        initTabs();
    }
}
