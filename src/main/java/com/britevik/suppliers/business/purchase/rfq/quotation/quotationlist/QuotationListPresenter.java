/*
 * Drives the related-quotations list for one RFQ. loadArguments reads the rfq id and recommend
 * flag from the fragment arguments, initData logs and sends the request, and one callback built in
 * the constructor handles every response, including those from retries. Success with content
 * installs a new QuotationListAdapter and count text; null content, failures and network errors
 * report an event and switch the view to its failure or network-error state. bindListeners wires
 * the empty view's retry and the back control.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationlist;

import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.tracking2.EventReporter;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.QuotationList;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;

import org.jetbrains.annotations.Nullable;

public class QuotationListPresenter implements QuotationListContract.QuotationListPresenterApi {

    private QuotationListContract.QuotationListView view;
    private String rfqId;
    private String isRecommend;
    private QuotationListAdapter adapter;
    private QuotationList quotationList;
    private ResponseCallback<QuotationList> callback;

    QuotationListPresenter(QuotationListContract.QuotationListView view) {
        this.view = view;
        createCallback();
    }

    @Override
    public void loadArguments() {
        // Without arguments both fields stay null, and initData then sends a null rfq id. An empty
        // or missing flag falls back to "0".
        BaseBundle bundle = view.getFragment().getArguments();
        if (bundle != null) {
            rfqId = bundle.getString("rfqid");
            isRecommend = bundle.getString("isrecommend");
            if (TextUtils.isEmpty(isRecommend)) {
                isRecommend = "0";
            }
        }
    }

    @Override
    public void bindListeners(LinearLayout rootLayout, SupplierPageEmptyView emptyViewPage) {
        rootLayout.setOnClickListener(clickListener);
        emptyViewPage.setLinkOrRefreshOnClickListener(emptyViewListener);
    }

    @Override
    public String getRfqId() {
        return rfqId;
    }

    @Override
    public void initData() {
        EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "报价列表页面初始化: rfqID=" + rfqId);
        // Responses go to the shared callback field, which the constructor fills through
        // createCallback before any request can be made.
        RequestCenter.getRelatedQuotations(rfqId, isRecommend, callback);
    }

    public String getCountText(int size) {
        // Passes the size as the format argument of string S10.
        return view.getFragment().getString(R.string.S10, size);
    }

    void createCallback() {
        callback = new ResponseCallback<QuotationList>() {

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                EventReporter.instance.reportEvent(EventReporter.instance.getRfqEventNet(), "获取相关报价失败", errorCode == null ? "" : errorCode, Collections.singletonMap("errorMsg", errorMessage == null ? "" : errorMessage));
                view.showFailure();
            }

            @Override
            public void onNetworkError(int errorCode, @Nullable String errorMessage) {
                EventReporter.instance.reportEvent(EventReporter.instance.getRfqEventNet(), "获取相关报价网络错误", String.valueOf(errorCode), Collections.singletonMap("errorMsg", errorMessage == null ? "" : errorMessage));
                view.showNetworkError();
            }

            @Override
            public void onMicSuccess(QuotationList quotationList) {
                QuotationListPresenter.this.quotationList = quotationList;
                // An empty but non-null list still counts as success and shows a zero count; only
                // null content goes to the failure state.
                if (QuotationListPresenter.this.quotationList.content != null) {
                    // A fresh adapter is built on each success, so a retry replaces the list
                    // instead of adding to it.
                    adapter = new QuotationListAdapter(view.getActivity(), QuotationListPresenter.this.quotationList.content);
                    view.getListView().setAdapter(adapter);
                    view.getCountTextView().setTextColor(view.getFragment().getResources().getColor(R.color.E0));
                    view.getCountTextView().setText(getCountText(QuotationListPresenter.this.quotationList.content.size()));
                    view.hideLoading();
                } else {
                    EventReporter.instance.logEventSimple(EventReporter.instance.getRfqEventUi(), "报价列表无数据: content=" + (QuotationListPresenter.this.quotationList.content == null ? "null" : "empty"));
                    view.showFailure();
                }

            }
        };
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The instrumentation enter and exit calls bracket the handler and run for every
            // click, whatever the id.
            NBSActionInstrumentation.onClickEventEnter(v);
            int vid = v.getId();
            // The listener sits on the root layout, but only a click on the view with id wb acts:
            // it logs a page event and closes the activity.
            if (vid == R.id.wb) {
                AnalyticsHelper.logPageEvent("15027", "T0006", rfqId);
                view.getActivity().finish();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyViewListener = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
            view.showRetryLoading();
            initData();
        }
    };




}
