/*
 * Shows the RFQs still waiting for this supplier's quote. The screen has a header, a tab strip
 * over a ViewPager of group pages, a progress bar, an empty/error view and an add button. The
 * activity is the passive view for WaitingForQuotationActivityPresenterImpl, which picks one of
 * showLoading, showEmptyState, showNetworkError or showQuotations. Page fragments call back
 * through the WaitingForQuotationHost methods, and these are forwarded to the presenter. The
 * presenter in turn reads the current page's item count and tag through the activity's adapter
 * accessors. In onCreate the views and adapter are set up before presenter.init starts the
 * request, so every view state can find them.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.purchase.WaitingForQuotation;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.PagerSlidingTabStrip;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.ViewClickTracker;

import java.util.List;

/**
 * <p>
 * 待我报价rfq
 * </p>
 */
@NBSInstrumented
public class WaitingForQuotationActivity extends BaseCompatActivity implements WaitingForQuotationView, WaitingForQuotationHost {

    private RelativeLayout rootLayout;
    private LinearLayout backLayout;
    private ImageView headerIcon;
    private TextView titleView;
    private SupplierProgressBar progressBar;
    private SupplierPageEmptyView emptyView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ImageView addButton;
    private WaitingForQuotationPageAdapter pageAdapter;
    /**
     * Built when the activity object is constructed, before onCreate. Its constructor only stores
     * the two references and creates a message reader, so it does not touch any view until init is
     * called.
     */
    private final WaitingForQuotationPresenter presenter = new WaitingForQuotationActivityPresenterImpl(this, this);

    /**
     * Taps on the empty view's button are passed on with the view's current mode. The presenter
     * decides from that mode whether to leave the screen (PageEmptyLink) or retry the request
     * (PageNetwork).
     */
    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyActionListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode state) {
            presenter.onEmptyViewAction(state);
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts at -1 so that the first resting position, including position 0, is logged once.
        private int loggedPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Fires on every scroll callback, so the event for the page type at this position is
            // logged only once the pager rests on a page different from the last logged one. Page
            // types other than 0, 1 and 2 log nothing.
            if (positionOffset != 0f || position == loggedPosition) {
                return;
            }
            loggedPosition = position;
            // Switches on the page type that the adapter reports for this position, not on the
            // position itself. So position 1 logs whichever code matches the type the adapter
            // returns there.
            switch (pageAdapter.getPageType(position)) {
                case 0:
                    AnalyticsHelper.logPageEvent("15501");
                    break;
                case 1:
                    AnalyticsHelper.logPageEvent("15502");
                    break;
                case 2:
                    AnalyticsHelper.logPageEvent("15503");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The presenter stores this position as the current tab. Later add-button clicks and
            // tab-visibility requests are resolved against it.
            presenter.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Binds every view first, then the header, then the pager. setupPagerAndTabs uses viewPager,
     * tabStrip, emptyView and addButton, so all four must already be bound.
     */
    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.O30);
        backLayout = (LinearLayout) findViewById(R.id.wb);
        headerIcon = (ImageView) findViewById(R.id.Ab);
        titleView = (TextView) findViewById(R.id.Kb);
        progressBar = (SupplierProgressBar) findViewById(R.id.xE0);
        emptyView = (SupplierPageEmptyView) findViewById(R.id.wE0);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.yE0);
        viewPager = (ViewPager) findViewById(R.id.zE0);
        addButton = (ImageView) findViewById(R.id.vE0);
        setupHeader();
        setupPagerAndTabs();
    }

    private void setupPagerAndTabs() {
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby group pages does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The adapter is attached to the pager before the strip is styled and linked through
        // setViewPager, which comes last.
        pageAdapter = new WaitingForQuotationPageAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);

        tabStrip.setShouldExpand(false);
        tabStrip.setCurrentTabTextColor(ContextCompat.getColor(this, R.color.E5));
        tabStrip.setUnderlineHeight(DensityUtil.dpToPx(this, 4));
        tabStrip.setUnderlineColorResource(R.color.Ps);
        tabStrip.setTabPaddingLeftRight(DensityUtil.dpToPx(this, 18));
        tabStrip.setIndicatorHeight(DensityUtil.dpToPx(this, 4));
        tabStrip.setIndicatorColorResource(R.color.l5);
        tabStrip.setAllCaps(false);
        tabStrip.setDividerColorResource(R.color.Ps);
        tabStrip.setViewPager(viewPager);

        emptyView.setLinkOrRefreshOnClickListener(emptyActionListener);

        // The add button and the back layout both route to this activity's onClick, which tells
        // them apart by view id.
        addButton.setOnClickListener(this);
    }

    private void setupHeader() {
        titleView.setText(getString(R.string.Pu0));
        headerIcon.setImageResource(R.drawable.yr);

        backLayout.setBackgroundResource(R.drawable.T2);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void setAddButtonVisibility(int visibility) {
        // Called by the presenter with VISIBLE or GONE, after it checks the current page's item
        // count or a matching tab request.
        addButton.setVisibility(visibility);
    }

    @Override
    public void reloadPage(int position) {
        // The presenter's add-click handler calls this with the currently selected page position.
        pageAdapter.reloadPage(position);
    }

    @Override
    public void showNetworkError() {
        // Hides all content and shows the empty view in network mode. Its button comes back
        // through emptyActionListener as PageNetwork, which shows loading and sends the request
        // again.
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    @Override
    public void showLoading() {
        // Hides the content and the error view while a request is in flight. The next view state
        // is chosen when the presenter's callback runs.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        // Same layout as the network error, but in PageEmptyLink mode, whose button either closes
        // this screen or opens the purchase screen.
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmptyLink);
    }

    @Override
    public void setVisibilityForTab(int visibility, String pageTag) {
        // Called by a page fragment. The presenter applies the visibility only when the tag
        // matches the selected page, so a page in the background cannot change the add button.
        presenter.setVisibilityForTab(visibility, pageTag);
    }

    @Override
    public int getPageItemCount(int position) {
        // The presenter uses this count for the selected position to decide whether the add button
        // is shown: greater than zero shows it, zero hides it.
        return pageAdapter.getPageItemCount(position);
    }

    @Override
    public String getPageTag(int position) {
        return pageAdapter.getPageTag(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gesture instrumentation sees each touch first. The dispatch result still comes from the
        // normal super call.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen, and then the same "15500" event that the header back tap logs
        // in onClick is recorded.
        super.onBackPressed();
        AnalyticsHelper.logPageEvent("15500");
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking enter and exit calls wrap both branches, so exit runs whichever view was
        // tapped, including an unknown id.
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        // The header back tap logs its event before the presenter finishes the activity.
        if (id == R.id.wb) {
            AnalyticsHelper.logPageEvent("15500");
            presenter.onBackClicked(v);

        } else if (id == R.id.vE0) {
            presenter.onAddClicked(v);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the findViewById lookups there need the
        // inflated views.
        setContentView(R.layout.H2);

        initView();

        // Starts the presenter only after the views and adapter exist. init reads the launch
        // intent and immediately sends the list request.
        presenter.init(savedInstanceState);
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
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();

        // Logged on every resume, including when the user returns from another screen, not only on
        // the first display.
        AnalyticsHelper.logEvent("P0050");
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
    public void showQuotations(String totalCount, List<WaitingForQuotation> data) {
        // The add button stays hidden here. It appears later through the presenter on page
        // selection or through a page's tab-visibility request.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabStrip.setVisibility(View.VISIBLE);

        // a single group in unquoted state "0" needs no tabs
        if (1 == data.size() && "0".equals(data.get(0).unquotedState)) {
            tabStrip.setVisibility(View.GONE);
        }
        // The adapter gets the new groups before notifyDataSetChanged, so the strip rebuilds its
        // tabs from the updated pages. With two groups the tabs stay visible; with one group in
        // state "0" they stay hidden.
        pageAdapter.setData(data);

        tabStrip.notifyDataSetChanged();
    }
}
