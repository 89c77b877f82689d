/*
 * Fetches the industry analysis home data and drives an IndustryAnalysisView with it. load can
 * show progress and hide old content, then sends the request. The shared callback hides progress
 * and shows either the error or the new content.
 */
package com.britevik.suppliers.business.discovery;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.discovery.IndustryAnalysisHome;
import com.britevik.suppliers.module.discovery.IndustryAnalysisHomeResponse;

public class IndustryAnalysisPresenter {

    private IndustryAnalysisView view;


    /**
     * Holds the last successful content; each success overwrites it, and a failure leaves it as it
     * was.
     */
    private IndustryAnalysisHome analysis;


    public IndustryAnalysisPresenter(IndustryAnalysisView view) {
        this.view = view;
    }

    public void load(boolean needProgress) {
        if (needProgress) {
            view.showProgress();
            view.hideAnalysis();
        }
        RequestCenter.getIndustryAnalysisHome(callback);
    }

    private ResponseCallback<IndustryAnalysisHomeResponse> callback = new ResponseCallback<IndustryAnalysisHomeResponse>() {
        @Override
        public void onFailure(String code, String errorInfo) {
            // Replies that arrive after the screen has begun finishing are dropped, so no view is
            // touched.
            if (view.isActivityFinishing()) return;
            view.hideProgress();
            view.showError(errorInfo);
        }

        @Override
        public void onMicSuccess(IndustryAnalysisHomeResponse response) {
            if (view.isActivityFinishing()) return;
            analysis = response.content;
            view.hideProgress();
            view.hideEmpty();
            view.showAnalysis(analysis);
        }
    };
}
