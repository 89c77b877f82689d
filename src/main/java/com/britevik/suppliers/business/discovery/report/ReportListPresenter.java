/*
 * Holds the paging and filter state for the report list, turns it into requests, and passes each
 * response back through ReportResultView. The page number changes only through resetPage and
 * nextPage. It is read both for the request and, through isFirstPage, by the view when it renders.
 * Each successful response replaces industryReportList, which the view then reads with
 * getReportList.
 */
package com.britevik.suppliers.business.discovery.report;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.discovery.Industry;
import com.britevik.suppliers.module.discovery.IndustryReportList;
import com.britevik.suppliers.module.discovery.IndustryReportListResponse;

import java.util.ArrayList;

public class ReportListPresenter {
    private ReportResultView view;
    private int pageNumber;
    private ArrayList<Industry> filterIndustries;
    private IndustryReportList industryReportList;
    private ArrayList<Industry> selectedIndustries;
    /**
     * Separate from the loadReports parameter of the same name; only this field decides when the
     * industry list is captured.
     */
    private boolean firstLoad = true;

    public ReportListPresenter(ReportResultView view) {
        this.view = view;
        pageNumber = 1;
        filterIndustries = new ArrayList<>();
    }

    private ResponseCallback<IndustryReportListResponse> responseCallback = new ResponseCallback<IndustryReportListResponse>() {
        @Override
        public void onFailure(String errorCode, String errorMessage) {
            // Once the activity is finishing, the view is not touched at all.
            if (view.isActivityFinishing()) return;
            view.hideProgress();
            view.stopRefreshing();
            view.showNetworkError(errorMessage);
        }

        @Override
        public void onMicSuccess(IndustryReportListResponse httpData) {
            if (view.isActivityFinishing()) return;
            view.hideProgress();
            view.stopRefreshing();
            industryReportList = httpData.content;
            // the industry list is taken from the first response only
            if (firstLoad) {
                firstLoad = false;
                selectedIndustries = industryReportList.industryList;
            }
            view.showData();
        }
    };

    /**
     * Joins the filter's industry ids with commas; for example, ids 3 and 7 give "3,7", and no
     * filter gives an empty string.
     */
    private String buildIndustryIdsParam() {
        if (filterIndustries == null || filterIndustries.isEmpty()) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        boolean isFirst = true;

        for (Industry industry : filterIndustries) {
            if (isFirst) {
                isFirst = false;
            } else {
                result.append(",");
            }

            result.append(industry.industryId);
        }

        return result.toString();
    }

    private int getPageSize() {
        // Every page requests 10 reports, so page-number paging stays aligned.
        return 10;
    }

    public IndustryReportList getReportList() {
        return industryReportList;
    }

    public ArrayList<Industry> getSelectedIndustries() {
        if (selectedIndustries != null) {
            return selectedIndustries;
        }
        return new ArrayList<>();
    }

    /**
     * The argument only controls the full progress bar. pageNumber and the filter are read at call
     * time, so callers set them before calling.
     */
    public void loadReports(boolean firstLoad) {
        if (firstLoad) {
            view.showProgress();
        }
        view.hideEmptyView();
        RequestCenter.getIndustryReportList(responseCallback, pageNumber, getPageSize(), buildIndustryIdsParam(), "", true);
    }

    public void nextPage() {
        pageNumber++;
    }

    public void resetPage() {
        pageNumber = 1;
    }

    public boolean isFirstPage() {
        return pageNumber == 1;
    }

    public void setFilterIndustries(ArrayList<Industry> filterIndustries) {
        this.filterIndustries = filterIndustries;
    }
}
