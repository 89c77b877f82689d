/*
 * Keeps the search state, meaning the keyword, the page number, the industries from the launching
 * intent and the most recent page of reports, and issues the report list request. Its callback
 * hands results to the view. The reports field holds only the last page received, which leaves the
 * view to choose between replacing and appending.
 */
package com.britevik.suppliers.business.discovery.report;

import android.content.Intent;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.discovery.Industry;
import com.britevik.suppliers.module.discovery.IndustryReport;
import com.britevik.suppliers.module.discovery.IndustryReportListResponse;

import java.util.ArrayList;

public class ReportSearchPresenter {
    private ArrayList<IndustryReport> reports;
    private ArrayList<Industry> industries;
    private String keyword;
    private int page;

    private final ReportSearchView view;

    /**
     * The industry list is read from the launching intent and falls back to an empty list, so
     * getIndustries never returns null; paging starts at page 1.
     */
    public ReportSearchPresenter(ReportSearchView view, Intent intent) {
        this.view = view;
        if (intent != null) {
            industries = intent.getParcelableArrayListExtra("industrylist");
        }
        if (industries == null) {
            industries = new ArrayList<Industry>();
        }
        resetPage();
    }

    private ResponseCallback<IndustryReportListResponse> responseCallback = new ResponseCallback<IndustryReportListResponse>() {
        @Override
        public void onFailure(String tag, String errorMsg) {
            // Once the activity is finishing the response is dropped without touching views;
            // otherwise both the progress bar and the pull indicator are cleared before the result
            // is shown.
            if (view.isActivityFinishing()) return;
            view.hideProgress();
            view.stopRefreshing();
            view.showNetworkError(errorMsg);
        }

        @Override
        public void onMicSuccess(IndustryReportListResponse data) {
            if (view.isActivityFinishing()) return;
            view.hideProgress();
            view.stopRefreshing();
            // This replaces the previous page rather than adding to it.
            reports = data.content.reportList;
            view.showData();
        }
    };

    private int getPageSize() {
        // Every page asks for 10 reports, so page-number paging stays aligned.
        return 10;
    }

    public ArrayList<IndustryReport> getReports() {
        return reports;
    }

    public ArrayList<Industry> getIndustries() {
        return industries;
    }

    public void nextPage() {
        page++;
    }

    public void resetPage() {
        page = 1;
    }

    public void loadReports(boolean showLoading) {
        if (showLoading) {
            view.showProgress();
        }
        // The empty view and the industry tags are hidden before every request, and the request
        // uses the current page, keyword and page size.
        view.hideEmptyView();
        view.hideIndustryTags();
        RequestCenter.getIndustryReportList(responseCallback, page, getPageSize(), "", keyword, false);
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
