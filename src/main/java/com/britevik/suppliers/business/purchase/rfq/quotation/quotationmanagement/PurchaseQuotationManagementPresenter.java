/*
 * Drives the quotation management screen. getData sends one request whose callback is built once
 * in the constructor and reused for every retry. On success the callback picks one group per known
 * status into pageGroups, builds a new page adapter over that same list and asks the view to show
 * tabs and hide loading. A failure shows a closing empty page, and a network error shows a retry
 * page. Listeners for back clicks, empty-view clicks and tab selection share the view and
 * pageGroups. The tab listener maps a tab's position back to its group's status for page events.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.constants.AppConstants;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.google.android.material.tabs.TabLayout;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.QuotationAllContent;
import com.britevik.suppliers.module.purchase.QuotationDetailListWithStatus;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tracking2.EventReporter;

import org.jetbrains.annotations.Nullable;

public class PurchaseQuotationManagementPresenter implements PurchaseQuotationManagementContract.ManagementPresenter {

    /**
     * The screen that owns this presenter, used for every state change and for activity access.
     */
    private PurchaseQuotationManagementContract.ManagementView view;
    /**
     * Stays null until the first successful response and is replaced on each later success.
     */
    private PurchaseQuotationPageAdapter pageAdapter;/**< 分页适配器 */
    private QuotationAllContent allContent;/**< 所有报价内容 */
    /**
     * The same list instance the adapter pages over, so tab position i refers to
     * pageGroups.get(i).
     */
    private List<QuotationDetailListWithStatus> pageGroups;/**< 当前分页对应的报价分组 */
    /**
     * Built once in the constructor, so initial loads and retries go through the same handler.
     */
    private ResponseCallback<QuotationAllContent> dataCallback;
    /**
     * 返回按钮被点击
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            // The listener is set on the title bar, so it only acts when that view's id matches.
            if (v.getId() == R.id.wb) {
                AnalyticsHelper.logPageEvent("15510");//点击返回图标
                view.getActivity().finish();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 空白画面的链接或刷新被点击
     */
    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyViewListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {

        /**
         * @param mode 空白画面模式
         */
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
            // showEmptyLink sets PageEmptyLink after a failure or an empty result, and clicking
            // then closes the screen. Any other mode, such as PageNetwork, shows loading and
            // requests the data again through the same callback.
            if (SupplierPageEmptyView.PageMode.PageEmptyLink == mode) {
                view.getActivity().finish();
            } else {
                view.showLoading();
                getData();
            }
        }
    };

    /**
     * 选项卡切换监听
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        @SensorsDataInstrumented
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            EventReporter.INSTANCE.logEvent(EventReporter.INSTANCE.getRfqEventBusiness(), "管理报价Tab切换: position=" + position);
            // Switches on the quotation status of the page shown at this tab.
            String status = pageGroups != null && position >= 0 && position < pageGroups.size() ? pageGroups.get(position).quotationStatus : null;
            // A null status becomes an empty string, because switching on a null String throws
            // NullPointerException. The empty string matches no case, so only the event report and
            // tracking run. For example, with pages [3, 1], selecting position 1 yields status "1"
            // and logs that case's page event.
            switch (status == null ? "" : status) {
                case "1":
                    AnalyticsHelper.logPageEvent("15515");
                    break;
                case "2":
                    AnalyticsHelper.logPageEvent("15518");
                    break;
                case "3":
                    AnalyticsHelper.logPageEvent("15511");
                    break;
                case "4":
                    AnalyticsHelper.logPageEvent("15519");
                    break;
                case "5":
                    AnalyticsHelper.logPageEvent("15520");
                    break;
                case "-1":
                    AnalyticsHelper.logPageEvent("15521");
                    break;
            }
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Building the callback here means getData works straight after construction.
     */
    PurchaseQuotationManagementPresenter(PurchaseQuotationManagementContract.ManagementView view) {
        this.view = view;
        createDataCallback();

    }
    
    @Override
    public void bindViewPager(ViewPager viewPager,TabLayout tabLayout) {
        // Called from showTabs, after onMicSuccess has assigned pageAdapter.
        viewPager.setAdapter(pageAdapter);
        // Rebuilds the tabs from the adapter's page titles and links selection to the pager both
        // ways.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void bindListeners(LinearLayout titleBar, TabLayout tabLayout, SupplierPageEmptyView emptyView) {
        titleBar.setOnClickListener(backClickListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        emptyView.setLinkOrRefreshOnClickListener(emptyViewListener);
    }
    
    void createDataCallback() {
        dataCallback = new ResponseCallback<QuotationAllContent>() {
            /**
             * 请求失败
             * @param errorCode 错误代码
             * @param errorMsg 错误消息
             */
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Null codes and messages are reported as empty strings, because singletonMap and
                // the report should not receive null. The view then shows the empty page whose
                // click closes the screen.
                EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getRfqEventNet(), "获取所有报价失败", errorCode == null ? "" : errorCode, Collections.singletonMap("errorMsg", errorMsg == null ? "" : errorMsg));
                view.showEmptyLink();
            }

            @Override
            public void onNetworkError(int code, @Nullable String errorMsg) {
                EventReporter.INSTANCE.reportEvent(EventReporter.INSTANCE.getRfqEventNet(), "获取所有报价网络错误", String.valueOf(code), Collections.singletonMap("errorMsg", errorMsg == null ? "" : errorMsg));
                // The numeric code is reported as text, and the view switches to the network-error
                // page, whose click retries.
                view.showNetworkError();
            }

            /**
             * 请求成功，按状态 3、1、2、4、5、-1 的顺序各取第一组报价作为分页
             * @param allContent 所有报价内容
             */
            @Override
            public void onMicSuccess(QuotationAllContent allContent) {

                PurchaseQuotationManagementPresenter.this.allContent = allContent;
                // A null or empty content list goes to the else branch rather than building zero
                // tabs.
                if (PurchaseQuotationManagementPresenter.this.allContent.content != null && PurchaseQuotationManagementPresenter.this.allContent.content.size() > 0) {

                    // Each pass keeps only the first group with its status, so later duplicates
                    // are dropped, and statuses outside the six are never paged. For example,
                    // content statuses [1, 3, 1, -1, 7] give pages [3, 1, -1]. If none match, the
                    // list stays empty and the tabs are still shown with no pages.
                    List<QuotationDetailListWithStatus> statusGroups = new ArrayList<>();
                    for(int i = 0;i < PurchaseQuotationManagementPresenter.this.allContent.content.size();i++){
                        if("3".equals(PurchaseQuotationManagementPresenter.this.allContent.content.get(i).quotationStatus)){
                            statusGroups.add(PurchaseQuotationManagementPresenter.this.allContent.content.get(i));
                            break;
                        }
                    }
                    for(int i = 0;i < PurchaseQuotationManagementPresenter.this.allContent.content.size();i++){
                        if("1".equals(PurchaseQuotationManagementPresenter.this.allContent.content.get(i).quotationStatus)){
                            statusGroups.add(PurchaseQuotationManagementPresenter.this.allContent.content.get(i));
                            break;
                        }
                    }
                    for(int i = 0;i < PurchaseQuotationManagementPresenter.this.allContent.content.size();i++){
                        if("2".equals(PurchaseQuotationManagementPresenter.this.allContent.content.get(i).quotationStatus)){
                            statusGroups.add(PurchaseQuotationManagementPresenter.this.allContent.content.get(i));
                            break;
                        }
                    }
                    for(int i = 0;i < PurchaseQuotationManagementPresenter.this.allContent.content.size();i++){
                        if("4".equals(PurchaseQuotationManagementPresenter.this.allContent.content.get(i).quotationStatus)){
                            statusGroups.add(PurchaseQuotationManagementPresenter.this.allContent.content.get(i));
                            break;
                        }
                    }
                    for(int i = 0;i < PurchaseQuotationManagementPresenter.this.allContent.content.size();i++){
                        if("5".equals(PurchaseQuotationManagementPresenter.this.allContent.content.get(i).quotationStatus)){
                            statusGroups.add(PurchaseQuotationManagementPresenter.this.allContent.content.get(i));
                            break;
                        }
                    }
                    for(int i = 0;i < PurchaseQuotationManagementPresenter.this.allContent.content.size();i++){
                        if("-1".equals(PurchaseQuotationManagementPresenter.this.allContent.content.get(i).quotationStatus)){
                            statusGroups.add(PurchaseQuotationManagementPresenter.this.allContent.content.get(i));
                            break;
                        }
                    }

                    // Shares the adapter's list so the tab listener resolves positions against
                    // exactly the pages shown.
                    pageGroups = statusGroups;
                    // A new adapter each time, bound to the activity's support fragment manager.
                    pageAdapter = new PurchaseQuotationPageAdapter(view.getActivity(), view.getActivity().getSupportFragmentManager(), statusGroups);

                    // showTabs runs before hideLoading, so the tabs are attached before the
                    // progress bar goes away.
                    view.showTabs();

                    view.hideLoading();

                } else {

                    // Records whether the list was null or empty before showing the closing empty
                    // page.
                    EventReporter.INSTANCE.logEventSimple(EventReporter.INSTANCE.getRfqEventUi(), "报价列表无数据: content=" + (PurchaseQuotationManagementPresenter.this.allContent.content == null ? "null" : "empty"));
                    view.showEmptyLink();

                }

            }
        };
    }

    /**
     * 调整密度
     */
    @Override
    public void adjustDensity() {
        // Stores the display density only while AppConstants.defaultAlpha is below 1. A density of
        // 3.0 is stored once and later calls skip. A density below 1 is read again on each call.
        if (1 > AppConstants.defaultAlpha) {
            DisplayMetrics metrics = new DisplayMetrics();
            view.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            AppConstants.defaultAlpha = metrics.density;
        }
    }

    /**
     * 获取数据
     */
    @Override
    public void getData() {
        // The result arrives in dataCallback. The view stays in whatever state was set before the
        // call, usually loading, until a callback branch runs.
        RequestCenter.getAllQuotations( 1, 20, dataCallback);
    }

    /**
     * Neither lifecycle hook does any work, so the request and listeners are not tied to start or
     * stop.
     */
    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }
}
