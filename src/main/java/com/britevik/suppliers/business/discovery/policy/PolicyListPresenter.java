/*
 * Loads the policy list page by page for a PolicyListView. It keeps the current page number, which
 * callers move with nextPage or resetPage before calling load. The callback stores only the latest
 * response page, which the view reads back in showData.
 */
package com.britevik.suppliers.business.discovery.policy;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.discovery.Policy;
import com.britevik.suppliers.module.discovery.PolicyListResponse;

import java.util.ArrayList;

public class PolicyListPresenter {


    private final PolicyListView view;
    /**
     * Page numbering starts at 1, which isFirstPage relies on.
     */
    private int page = 1;
    ArrayList<Policy> policies;

    public PolicyListPresenter(PolicyListView view) {
        this.view = view;
        page = 1;
    }

    private ResponseCallback<PolicyListResponse> callback = new ResponseCallback<PolicyListResponse>() {
        @Override
        public void onFailure(String code, String errorInfo) {
            // Replies that arrive after the screen has begun finishing are ignored.
            if (view.isActivityFinishing()) return;
            view.hideProgress();
            view.stopRefresh();
            view.showError(errorInfo);
        }

        @Override
        public void onMicSuccess(PolicyListResponse response) {
            if (view.isActivityFinishing()) return;
            view.hideProgress();
            view.stopRefresh();
            // Replaces the previous page instead of appending to it; the view's adapter merges
            // pages.
            policies = response.content.policyList;
            view.showData();
        }
    };

    // every page loads the same number of items
    private int getPageSize() {
        // Example: page 1, 2, 3 and later each request 10 items.
        return 10;
    }

    public ArrayList<Policy> getPolicies() {
        return policies;
    }

    public void load(boolean needProgress) {
        if (needProgress) {
            view.showProgress();
        }
        // The empty view is hidden before every request, so an earlier empty or error page clears
        // when the user pulls again.
        view.hideEmpty();
        // Sends the current page number with a page size of 10.
        RequestCenter.getPolicyList(callback, page, getPageSize());
    }

    public void nextPage() {
        page++;
    }

    public void resetPage() {
        page = 1;
    }

    public boolean isFirstPage() {
        return page == 1;
    }
}
