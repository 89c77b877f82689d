/*
 * Loads the groups of RFQs awaiting a quote and drives the activity's view states. init reads the
 * launch extras, marks a broadcast message as read when the screen was opened from one, builds one
 * response callback and sends the request. The callback shows the empty state on failure or empty
 * content, the network error on network failure, and showQuotations otherwise. The presenter keeps
 * the selected tab position, updated by onPageSelected, and uses it for add-button visibility, tab
 * requests and reloads. The empty view's action either leaves the screen or sends the request
 * again with the same callback.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.WaitingForQuotations;

import java.util.Collections;

import app.tracking2.EventReporter;

import org.jetbrains.annotations.Nullable;

public class WaitingForQuotationActivityPresenterImpl implements WaitingForQuotationPresenter {

    private Activity activity;

    private WaitingForQuotationView view;

    private BroadcastMessageReader messageReader;
    private String messageId;
    /**
     * Filled from the "from" extra. When it equals "1", the empty-link action only finishes this
     * screen instead of opening PurchaseActivity.
     */
    private String sourcePage;
    private boolean isBroadcast;
    private ResponseCallback<WaitingForQuotations> responseCallback;
    /**
     * Starts at 0, the ViewPager's initial page, and stays there until onPageSelected reports a
     * change.
     */
    private int position = 0;

    public WaitingForQuotationActivityPresenterImpl(Activity activity, WaitingForQuotationView view) {
        this.activity = activity;
        this.view = view;
        messageReader = new BroadcastMessageReader();
    }

    /**
     * With no intent, the fields keep their defaults, so isBroadcast stays false and nothing is
     * read. A message is read only when the flag is true and the id is non-empty. For example,
     * isbroadcast=true with no messageId skips the read.
     */
    private void readIntentExtras() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            isBroadcast = intent.getBooleanExtra("isbroadcast", false);
            messageId = intent.getStringExtra("messageId");
            sourcePage = intent.getStringExtra("from");
        }
        if (isBroadcast && !TextUtils.isEmpty(messageId)) {
            messageReader.read(messageId);
        }
    }

    private void showEmptyView() {
        view.showEmptyState();
    }

    private void showNetworkError() {
        view.showNetworkError();
    }

    /**
     * Null content, a null list and an empty list all lead to the empty state. The logged text
     * says "null" only when content itself is null, so content with a null list is reported as
     * "empty".
     */
    private void handleQuotations(Object data) {
        WaitingForQuotations quotations = (WaitingForQuotations) data;
        if (quotations.content == null
                || quotations.content.unQuoteRfqs == null
                || quotations.content.unQuoteRfqs.isEmpty()) {
            // == 待报价列表无数据 ==
            EventReporter reporter = EventReporter.INSTANCE;
            reporter.logEventSimple(
                    reporter.getRfqEventUi(),
                    "待报价列表无数据: content=" + (quotations.content == null ? "null" : "empty")
            );
            showEmptyView();
        } else {
            view.showQuotations(quotations.content.unQuoteNum, quotations.content.unQuoteRfqs);
        }
    }

    /**
     * Created once in init and reused by every requestWaitingList call, including retries. It must
     * exist before the first request, which is why init creates it before requesting.
     */
    private void createResponseCallback() {
        responseCallback = new ResponseCallback<WaitingForQuotations>() {

            @Override
            public void onFailure(String errorCode, String message) {
                // == 获取待报价分组失败 ==
                EventReporter reporter = EventReporter.INSTANCE;
                // A null code or message is replaced with "" before reporting.
                reporter.reportEvent(
                        reporter.getRfqEventNet(),
                        "获取待报价分组失败",
                        errorCode != null ? errorCode : "",
                        Collections.singletonMap("errorMsg", message != null ? message : "")
                );
                // A server-side failure shows the empty state, not the network error, so the empty
                // view offers the link action rather than a retry.
                showEmptyView();
            }

            @Override
            public void onMicSuccess(WaitingForQuotations data) {
                handleQuotations(data);
            }

            @Override
            public void onNetworkError(int code, @Nullable String response) {
                // == 获取待报价分组网络错误 ==
                EventReporter reporter = EventReporter.INSTANCE;
                reporter.reportEvent(
                        reporter.getRfqEventNet(),
                        "获取待报价分组网络错误",
                        String.valueOf(code),
                        Collections.singletonMap("errorMsg", response != null ? response : "")
                );
                // Only this path shows the network mode, whose button leads to the retry in
                // onEmptyViewAction.
                showNetworkError();
            }
        };
    }

    private void updateAddButtonVisibility() {
        // Reads the item count of the selected page from the view. Any count above zero shows the
        // add button; a count of 0 hides it.
        if (view.getPageItemCount(position) > 0) {
            view.setAddButtonVisibility(View.VISIBLE);
        } else {
            view.setAddButtonVisibility(View.GONE);
        }
    }

    private void requestWaitingList() {
        RequestCenter.getRfqNeedQuoteGroup(20, responseCallback);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        readIntentExtras();
        createResponseCallback();
        requestWaitingList();
    }


    @Override
    public void setVisibilityForTab(int visibility, String tag) {
        // Applies the request only when it comes from the selected page. For example, a request
        // tagged for page 2 while position is 0 is ignored.
        if (view.getPageTag(position).equals(tag)) {
            view.setAddButtonVisibility(visibility);
        }
    }

    @Override
    public void onEmptyViewAction(SupplierPageEmptyView.PageMode state) {
        switch (state) {
            case PageEmptyLink:
                // From source "1" the screen just closes. From any other source, including a
                // missing extra, it opens PurchaseActivity and then closes, so this screen does
                // not stay underneath.
                if ("1".equals(sourcePage)) {
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, PurchaseActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case PageNetwork:
                // Shows loading first, so the error view is hidden until the callback picks the
                // next state.
                view.showLoading();
                requestWaitingList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClicked(View view) {
        activity.finish();
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before updateAddButtonVisibility runs, because that method reads this field.
        this.position = position;
        // == 待报价页面切换 ==
        EventReporter reporter = EventReporter.INSTANCE;
        reporter.logEvent(
                reporter.getRfqEventBusiness(),
                "待报价页面切换: position=" + position
        );
        updateAddButtonVisibility();
    }

    @Override
    public void onAddClicked(View view) {
        // The add click reloads the page at the stored position, not at a position taken from the
        // clicked view.
        this.view.reloadPage(position);
    }

}
