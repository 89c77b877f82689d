/*
 * Screen contract for industry analysis: progress, content and empty visibility, error display,
 * and a finishing check for late replies.
 */
package com.britevik.suppliers.business.discovery;

import com.britevik.suppliers.module.discovery.IndustryAnalysisHome;

public interface IndustryAnalysisView {
    void showProgress();

    void hideProgress();

    void hideAnalysis();

    void showAnalysis(IndustryAnalysisHome analysis);

    boolean isActivityFinishing();

    void showError(String errorInfo);

    void hideEmpty();
}
