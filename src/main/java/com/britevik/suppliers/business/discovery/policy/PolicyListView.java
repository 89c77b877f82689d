/*
 * Screen contract the policy presenter drives: progress, refresh end, error, empty and data
 * display, and a finishing check.
 */
package com.britevik.suppliers.business.discovery.policy;

public interface PolicyListView {
    void stopRefresh();

    void showProgress();

    void showError(String errorInfo);

    void hideEmpty();

    boolean isActivityFinishing();

    void hideProgress();

    void showData();
}
