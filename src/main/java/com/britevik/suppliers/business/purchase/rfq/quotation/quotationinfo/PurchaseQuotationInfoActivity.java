/*
 * Shows the details of one quotation as swipeable tabs and acts as the passive view for its
 * presenter. Every button, tab change and empty-view tap is forwarded to the presenter, which
 * calls the setters below to toggle sections and fill the pager. On create, the layout is inflated
 * and wired first, and only then does the presenter read the launch intent and start fetching, so
 * its callbacks find every view already bound. Loading, content and the empty view (no-data or
 * network mode) replace each other on screen, and lifecycle, key and touch methods also report to
 * instrumentation hooks.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.purchase.NormalQuotationDetail;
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

import java.util.ArrayList;

/**
 *@Description 普通报价详情页
 */
@NBSInstrumented
public class PurchaseQuotationInfoActivity extends BaseCompatActivity implements QuotationInfoView{

    private LinearLayout contentLayout;
    private LinearLayout sendLayout;
    private ImageView backImage;
    private TextView titleText;
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView editText;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Holds the detail pages. Its contents are replaced through setQuotationList whenever the
     * presenter's list changes.
     */
    private PurchaseQuotationInfoPageAdapter pageAdapter;
    private LinearLayout deleteLayout;
    private LinearLayout modifyLayout;
    private LinearLayout footerLayout;
    private SupplierPageEmptyView emptyView;
    private SupplierProgressBar progressBar;

    /**
     * Built during field initialization, before onCreate, so the presenter's constructor can only
     * store references. It reads the intent later, in hideLoading.
     */
    private QuotationInfoHost presenter = new PurchaseQuotationInfoActivityPresenterImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, or every findViewById there returns null.
        setContentView(R.layout.N1);
        initView();
        // Reads the intent extras, applies the edit state and starts the fetch. It has to run
        // after initView because it immediately calls view setters that use the bound fields.
        presenter.hideLoading();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.Ab);
        backImage.setImageResource(R.drawable.yr);
        backLayout = (LinearLayout) findViewById(R.id.wb);
        titleText = (TextView) findViewById(R.id.Kb);
        contentLayout = (LinearLayout) findViewById(R.id.UU);
        footerLayout = (LinearLayout) findViewById(R.id.YU);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ZU);
        viewPager = (ViewPager) findViewById(R.id.VU);
        backLayout.setOnClickListener(clickListener);
        backLayout.setBackgroundResource(R.drawable.T2);
        titleText.setText(R.string.q10);
        editText = (TextView) findViewById(R.id.Qb);
        footerLayout = (LinearLayout) findViewById(R.id.YU);
        titleView = (TextView) findViewById(R.id.HU);
        deleteLayout = (LinearLayout) findViewById(R.id.WU);
        modifyLayout = (LinearLayout) findViewById(R.id.XU);
        sendLayout = (LinearLayout) findViewById(R.id.GU);
        editText.setOnClickListener(clickListener);
        sendLayout.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        modifyLayout.setOnClickListener(clickListener);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // Underline and indicator heights are both 4dp, converted to pixels for the current screen
        // density.
        tabStrip.setUnderlineHeight(DensityUtil.dip2px(this, 4.0F));
        tabStrip.setUnderlineColorResource(R.color.Ps);
        tabStrip.setIndicatorHeight(DensityUtil.dip2px(this, 4.0F));
        tabStrip.setIndicatorColorResource(R.color.l5);
        tabStrip.setAllCaps(false);
        tabStrip.setDividerColorResource(R.color.Ps);
        tabStrip.setShouldExpand(true);
        tabStrip.setCurrentTabTextColor(getResources().getColor(R.color.E5));
        // With a limit of 3, a pager of four pages (three quotations plus a blank page) keeps
        // every page alive, so swiping does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        emptyView = (SupplierPageEmptyView) findViewById(R.id.I4);
        progressBar = (SupplierProgressBar) findViewById(R.id.vQ);
        emptyView.setLinkOrRefreshOnClickListener(emptyViewListener);
        // The adapter is attached to the pager before tabStrip.setViewPager, so the strip can
        // build its tabs from it.
        pageAdapter = new PurchaseQuotationInfoPageAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Dispatches by view id to a presenter action. Header back checks for unsaved edits and exits,
     * send only logs, delete confirms and removes the current page, modify opens the edit screen,
     * and the edit text shows the return reason.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            int id = view.getId();
            if (id == R.id.wb) {
                // getQuotationId returns the RFQ id, so that is the value sent with this event.
                AnalyticsHelper.logPageEvent("15513", "T0006", presenter.getQuotationId());
                presenter.showLoading();
            } else if (id == R.id.GU) {
                presenter.refresh();
            } else if (id == R.id.WU) {
                presenter.showError();
            } else if (id == R.id.XU) {
                presenter.loadData();
            } else if (id == R.id.Qb) {
                presenter.showToolbar();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    //设置TextView左边的图片
    private void setTextDrawable(TextView textView, int drawable){
        Drawable rightDrawableIcon = this.getResources().getDrawable(drawable);
        rightDrawableIcon.setBounds(0, 0, rightDrawableIcon.getMinimumWidth(), rightDrawableIcon.getMinimumHeight());
        textView.setCompoundDrawables(rightDrawableIcon, null, null, null);
        textView.setCompoundDrawablePadding(DensityUtil.dp2px(10));
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The presenter ignores this outside edit mode. Otherwise it remembers the index for
            // modify and delete and toggles the footer.
            presenter.setPageIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyViewListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {

        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode pageMode) {
            // The presenter closes the screen for the link mode and refetches for any other mode.
            presenter.setEmptyViewAction(pageMode);
        }
    };

    /**
     * Toggles the whole footer. The presenter passes whether the selected page has a product name,
     * so the blank page hides it.
     */
    @Override
    public void setRefreshEnabled(boolean enable) {
        if(enable){
            footerLayout.setVisibility(View.VISIBLE);
        }else{
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setQuotationList(ArrayList<NormalQuotationDetail> quotationDetailList) {
        // The presenter passes the same list instance after every change. The strip is notified
        // after the adapter so its tabs match the pages.
        pageAdapter.setDetails(quotationDetailList);
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void setTabCount(int count) {
        // The argument is applied directly as a View visibility constant. The presenter passes
        // View.VISIBLE after adding a new blank page.
        tabStrip.setVisibility(count);
    }

    @Override
    public void setBottomVisible(boolean isShown) {
        // Controls the delete button. The presenter shows it when there are more than two pages.
        if(isShown){
            deleteLayout.setVisibility(View.VISIBLE);
        }else{
            deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading(boolean bool) {
        // The tab strip appears only when there is more than one page, for example one quotation
        // plus the blank page.
        if (bool) {
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageLoaded() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        contentLayout.setVisibility(View.GONE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyVisible(boolean isShow) {
        if (isShow) {
            sendLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String num) {
        titleView.setText(num);
    }

    @Override
    public void resetState() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void setSelectedTab(int tab) {
        footerLayout.setVisibility(tab);
    }

    @Override
    public void setPosition(int position) {
        sendLayout.setVisibility(position);
    }

    @Override
    public void notifyDataChanged() {
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setEditable(boolean editable) {
        if (editable) {
            editText.setText(R.string.B10);
            editText.setTextColor(ContextCompat.getColor(this, R.color.E5));
            setTextDrawable(editText, R.drawable.Sn);
            editText.setBackgroundResource(R.drawable.T2);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNoticeCount(int count) {
        deleteLayout.setVisibility(count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter after super, which applies only OK results that
        // carry data.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Does not go through the presenter's unsaved-edit confirmation that the header back
        // button uses. It only logs the same event after super.
        super.onBackPressed();
        AnalyticsHelper.logPageEvent("15513", "T0006", presenter.getQuotationId());
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Logged each time the page becomes visible again, not only on first open.
        AnalyticsHelper.logEvent("P0052");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture is recorded before normal dispatch, and the dispatch result is returned
        // unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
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
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
