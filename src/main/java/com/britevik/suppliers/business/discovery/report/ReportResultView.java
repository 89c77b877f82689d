/*
 * Callbacks a report results screen exposes for progress, refresh, load failure or success,
 * network errors, the empty view and finishing checks.
 */
package com.britevik.suppliers.business.discovery.report;

public interface ReportResultView {
    /**
     * 显示刷新进度
     */
    void showProgress();
    /**
     * 隐藏刷新进度
     */
    void hideProgress();
    /**
     * 停止刷新
     */
    void stopRefreshing();
    void showLoadingFailed();
    /**
     * 加载成功
     */
    void showData();
    void showNetworkError(String des);
    void hideEmptyView();
    boolean isActivityFinishing();
}
