/*
 * Fetches the recent news through a ServiceRequester, pushes the result into the view and picks
 * the state it shows. Every entry point (onCreate, refresh, loadMore, retry) runs the same
 * request, and each success goes through setAdapterData, never appendData. A failed request leaves
 * any rows the view already holds on screen. Tapping a promotion opens it in a web view and logs
 * an analytics event.
 */
package com.britevik.suppliers.business.home.service.dynamiccondition.recentnews;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.business.home.service.ServiceRequester;
import com.britevik.suppliers.module.promotion.RecentNews;
import com.britevik.suppliers.module.promotion.SystemPromotionDiscovery;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.webview.intenthandler.SystemPromotionDiscoveryIntentHandler;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recent news through ServiceRequester.getRecentNewsList.
 */
public class RecentNewsPresenterImpl implements RecentNewsContract.RecentNewsPresenter {

    private RecentNewsContract.RecentNewsView view;
    private ServiceRequester repository = new ServiceRequester();

    public RecentNewsPresenterImpl(RecentNewsContract.RecentNewsView view) {
        this.view = view;
    }

    private void requestData() {
        // Both leading arguments are null on every call, so the request is identical whatever
        // triggered it.
        repository.getRecentNewsList(null, null, new ResponseCallback<RecentNews>() {
            @Override
            public void onMicSuccess(RecentNews result) {
                // Stopped before anything else, so the pull indicator also ends when the list
                // comes back empty.
                view.stopRefresh();
                List<SystemPromotionDiscovery> list = new ArrayList<>();
                // Null content or a null recommend list gives an empty list, which leads to the
                // empty page below.
                if (result.content != null && result.content.recommend != null) {
                    list.addAll(result.content.recommend);
                }
                view.setAdapterData(list);
                // The state comes from the view's count after setting data, not from the local
                // list.
                if (view.getDataCount() == 0) {
                    view.showEmpty();
                } else {
                    view.showData();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                onError(false);
            }

            @Override
            public void onNetworkError(int errorCode, String errorMsg) {
                onError(true);
            }
        });
    }

    /**
     * Existing rows win over any error page. After 10 rows were loaded, a failed refresh keeps
     * them and shows no error. With no rows, network failures show the network page and server
     * failures show the empty page.
     */
    private void onError(boolean network) {
        view.stopRefresh();
        if (view.getDataCount() > 0) {
            view.showData();
        } else if (network) {
            view.showNetworkError();
        } else {
            view.showEmpty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestData();
    }

    @Override
    public void refresh() {
        requestData();
    }

    @Override
    public void loadMore() {
        // Requests the same full list again; with no appendData call, the result replaces the rows
        // rather than extending them.
        requestData();
    }

    @Override
    public void retry() {
        // Only retry switches the view to loading before it requests.
        view.showLoading();
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The instanceof check makes any other kind of item at the position do nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof SystemPromotionDiscovery) {
            SystemPromotionDiscovery promotion = (SystemPromotionDiscovery) item;
            WebViewActivity.launchHandler(new SystemPromotionDiscoveryIntentHandler(parent.getContext(), promotion));
            AnalyticsHelper.logEvent("16000", "T0007", promotion.detailUrl);
        }
    }
}
