/*
 * Contract the presenter drives: progress and pull-refresh control, success and network-error
 * display, hiding the empty view and the tags, and a finishing check.
 */
package com.britevik.suppliers.business.discovery.report;

public interface ReportSearchView {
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

    /**
     * 加载成功
     */
    void showData();
    void showNetworkError(String des);
    void hideEmptyView();
    boolean isActivityFinishing();
    void hideIndustryTags();
}
