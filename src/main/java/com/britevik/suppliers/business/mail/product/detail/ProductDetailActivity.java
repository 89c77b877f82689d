/*
 * Hosts the product detail screen. It has a title bar whose background fades with scrolling, a
 * PullToNextLayout holding the product pages, a progress bar and an empty or error view. onCreate
 * binds the views and passes the intent to ProductDetailPresenterImpl, which reads the product id.
 * It then starts the load through initView. The presenter drives the screen through
 * ProductDetailPagerView: it toggles the progress bar, pager and empty view, and hands over the
 * page fragments once data arrives. ProductFragment reports its scroll offset back through
 * ProductScrollListener, which sets the title bar's alpha.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.tracking.ViewClickTracker;

import com.prirator.frame.common.base.FMFCompatActivity;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.view.product.PullToNextLayout;
import com.britevik.suppliers.widget_common.view.product.ProductPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * description: 产品详情
 */
@NBSInstrumented
public class ProductDetailActivity extends BaseCompatActivity implements
        ProductFragment.ProductScrollListener,
        ProductDetailPagerView {
    /**
     * Created in a field initializer with this activity as both the Activity and the
     * ProductDetailPagerView, so its request helper and response callback exist before onCreate
     * runs.
     */
    private ProductDetailNavigator presenter = new ProductDetailPresenterImpl(this,this);
    protected SupplierProgressBar progressBar;
    protected SupplierPageEmptyView emptyView;
    /**
     * Used twice: as the share of the transition range added to the scroll offset, and as the
     * lowest alpha fraction. So the bar never drops below 127 of 255 unless the range is zero.
     */
    private static final float ALPHA_FACTOR = 0.5f;
    protected View contentView;
    protected PullToNextLayout pullLayout;
    protected View titleBarView;
    public LinearLayout headerLayout;
    public ImageView backButton;
    public TextView titleText;

    /**
     * Must run after setContentView and before initView, which uses backButton and emptyView.
     */
    private void bindViews() {
        headerLayout = findViewById(R.id.wb);
        backButton = findViewById(R.id.Ab);
        titleText = findViewById(R.id.Kb);
        contentView = findViewById(R.id.S40);
        pullLayout = findViewById(R.id.sR);
        progressBar = findViewById(R.id.EQ);
        emptyView = findViewById(R.id.I4);
        titleBarView = findViewById(R.id.O30);
    }

    @Override
    public void showTab(int visibility) {
        // The presenter's state methods use this to show or hide the progress bar, passing View
        // visibility constants.
        progressBar.setVisibility(visibility);
    }

    /**
     * Maps ProductFragment's scroll offset to the title bar background alpha. The range is the
     * absolute difference between the banner height and the title bar height. Half of that range
     * is added to y, so alpha starts at half opacity and reaches full once y covers the other
     * half. Negative y is clamped up to that halfway point.
     */
    @Override
    public void onScrollPositionChanged(int y, int HeaderViewPagerHeight) {
        // Example: a banner of 600 and a bar of 100 give a range of 500 and an offset of 250. At y
        // 0, 250/500 = 0.5, so alpha is 127. At y 100 the fraction is 0.7, alpha 178. At y 300 or
        // more it is capped at 500/500, alpha 255. If banner and bar heights are equal, the range
        // is 0, 0f/0 yields NaN and the int cast gives alpha 0.
        int tabHeight = titleBarView.getHeight();
        // The HeaderViewPager's height minus tabBar's height
        int maxTransHeight = Math.abs(HeaderViewPagerHeight - tabHeight);
        // The max transparency
        int maxTrans = 255;
        // The top trans height
        int topTransHeight = (int) (maxTransHeight * ALPHA_FACTOR);
        // The bottom trans height
        int bottomTransHeight = topTransHeight;
        // the Current scrolling Y
        int currentScrollingY = Math.max(y + topTransHeight, bottomTransHeight);
        // transparency
        int alpha = (int) (Math.max(ALPHA_FACTOR, (float) Math.min(currentScrollingY, maxTransHeight) / maxTransHeight) * maxTrans);
        // setting transparency
        titleBarView.getBackground().setAlpha(alpha);
    }

    /**
     * Installs the pages from ProductDetailPresenterImpl, product info first and description
     * second, in a new ProductPagerAdapter on the pull layout.
     */
    @Override
    public void setFragments(ArrayList<Fragment> fragments) {
        pullLayout.setLayoutType(PullToNextLayout.LayoutType.PRODUCT_DETAIL);
        ProductPagerAdapter pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), fragments);
        pullLayout.setAdapter(pagerAdapter);
    }

    @Override
    public void setCurrentPage(int state) {
        // Takes a View visibility constant and applies it to the pull layout that holds the pages.
        pullLayout.setVisibility(state);
    }

    @Override
    public void setTabCount(int count) {
        // Takes a View visibility constant and applies it to the empty view.
        emptyView.setVisibility(count);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gesture instrumentation sees every touch before normal dispatch; the result is whatever
        // the framework dispatch returns.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @NotNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Turns edge-to-edge drawing on for this screen through the base activity's config
        // builder.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnabled(true).build();
    }

    /**
     * Must follow bindViews and handleIntent: it wires the back button and the empty view, then
     * starts the first load with the stored product id.
     */
    protected void initView() {
        backButton.setImageResource(R.drawable.zr);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.T8);
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode pageMode) {
                switch (pageMode) {
                    // Only the network-error mode reacts: closePage shows the loading state and
                    // requests the details again. Taps in other modes do nothing.
                    case PageNetwork:
                        presenter.closePage();
                        break;
                    default:
                }
            }
        });
        presenter.openPage();
    }

    @Override
    public void setEmptyState(SupplierPageEmptyView.PageMode mode) {
        emptyView.setMode(mode);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // The base class's click handling runs first; then the back button id closes the screen as
        // the system back key would.
        super.onClick(v);
        if (v.getId() == R.id.Ab) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.G1);
        bindViews();
        // Must precede initView, whose openPage sends the id read here.
        presenter.handleIntent(getIntent());
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores a fully opaque title bar when the screen is paused, skipping the call if the
        // bar or its background is missing.
        if (titleBarView != null) {
            if (titleBarView.getBackground() != null) {
                titleBarView.getBackground().setAlpha(255);
            }
        }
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
    public void showContent() {
        // Called by the presenter's failure callback, and it closes the screen rather than showing
        // content.
        finish();
    }
}
