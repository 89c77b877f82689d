/*
 * Loads 30-item latest-news pages through ServiceRequester and turns each outcome into View2
 * calls. pageIndex is 1-based shared state. refresh and reload reset it to 1, and loadMore
 * advances it. The callback steps it back when a later page fails or comes back empty. onCreate,
 * refresh and reload each install a new callback, and a handler does nothing unless it is still
 * the current one, so answers to superseded requests are dropped.
 */
package com.britevik.suppliers.business.home.service.latestnews;

import android.os.Bundle;

import app.tracking2.DiscoverEvents;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.business.home.service.ServiceRequester;
import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem;
import com.britevik.suppliers.module.latestnews.LatestNewsNoMoreData;
import com.britevik.suppliers.module.promotion.NewRecentNewsRsp;
import com.britevik.suppliers.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class LatestNewsPresenter implements LatestNewsContract.Presenter {
    private final int PAGE_SIZE = 30;

    private LatestNewsContract.View2 view;
    private int pageIndex = 1;
    private ServiceRequester repository;

    public LatestNewsPresenter(LatestNewsContract.View2 view) {
        this.view = view;
        this.repository = new ServiceRequester();
    }

    private ResponseCallback<NewRecentNewsRsp> callback;

    private void createCallback() {
        callback = new ResponseCallback<NewRecentNewsRsp>() {
            @Override
            public void onDataError(String errorCode, String errorMessage) {
                if (this != callback) {
                    return;
                }
                // pageIndex here is still the failed page, because the rollback comes after the
                // log call.
                DiscoverEvents.logError("discover_latest_news", errorCode, errorMessage + " | index=" + pageIndex + " pageSize=" + PAGE_SIZE);
                DialogHelper.dismissLoadingDialog();
                // roll back the page that failed to load
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // If nothing is shown, the empty page appears; otherwise the items stay and
                // showData stops the spinner. For example, if page 3 fails with 60 items loaded,
                // pageIndex drops to 2 and the 60 items remain.
                if (view.getItemCount() == 0) {
                    view.showEmpty();
                } else {
                    view.showData();
                }
                DialogHelper.showShortToast(errorMessage);
            }

            @Override
            public void onNetworkError(int statusCode, @Nullable String errorMessage) {
                if (this != callback) {
                    return;
                }
                DiscoverEvents.logError("discover_latest_news", String.valueOf(statusCode), errorMessage + " | index=" + pageIndex + " pageSize=" + PAGE_SIZE);
                DialogHelper.dismissLoadingDialog();
                // roll back the page that failed to load
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (view.getItemCount() == 0) {
                    view.showNetworkError();
                } else {
                    view.showData();
                }
                DialogHelper.showShortToast(errorMessage);
            }

            @Override
            public void onMicSuccess(NewRecentNewsRsp result) {
                if (this != callback) {
                    return;
                }
                // Called before the result is checked, so the list shows and the spinners stop in
                // every branch; showEmpty below can then hide the list again.
                view.showData();
                if (result.getContent() == null || result.getContent().getList() == null || result.getContent().getList().isEmpty()) {
                    if (pageIndex > 1) {
                        // an empty later page ends the list with a footer item
                        List<LatestNewsMutiItem> promotionMutiItems = new ArrayList<>();
                        promotionMutiItems.add(new LatestNewsNoMoreData());
                        view.addData(promotionMutiItems);
                        view.showNoMoreData();
                        // Keeps pageIndex on the last page that had items; for example, an empty
                        // page 4 leaves it at 3.
                        pageIndex--;
                    } else if (view.getItemCount() == 0) {
                        view.showEmpty();
                    }
                } else {
                    if (pageIndex == 1) {
                        view.setData(result.getContent().transToSystemPromotionDiscovery());
                    } else {
                        view.addData(result.getContent().transToSystemPromotionDiscovery());
                    }
                }
            }
        };
    }

    private void requestData() {
        // Passes whichever callback is current, so onCreate must run before the first loadMore.
        repository.getNewRecentNews(pageIndex, PAGE_SIZE, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createCallback();
        requestData();
    }

    @Override
    public void refresh() {
        createCallback();
        // Set after the new callback is installed, so an answer to a pending loadMore fails the
        // identity check and is ignored.
        pageIndex = 1;
        requestData();
    }

    @Override
    public void reload() {
        // Unlike refresh, this shows the full-screen loading state first, since the fragment calls
        // it from the empty or error page.
        view.showLoading();
        createCallback();
        pageIndex = 1;
        requestData();
    }

    @Override
    public void loadMore() {
        // Advances before requesting and keeps the current callback, so a refresh can still
        // supersede this request.
        pageIndex++;
        requestData();
    }
}
