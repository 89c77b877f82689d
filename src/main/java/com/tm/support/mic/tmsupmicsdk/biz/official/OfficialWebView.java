package com.tm.support.mic.tmsupmicsdk.biz.official;

/**
 * Web page view: loads a URL, sets its title and passes a pair of string results back.
 */
public interface OfficialWebView {

    /**
     * 回传参数
     *
     * @param arg1
     * @param arg2
     */
    void postResult(String arg1, String arg2);

    /**
     * 加载url
     *
     * @param url
     */
    void loadUrl(String url);

    /**
     * 设置网页标题
     *
     * @param title
     */
    void setPageTitle(String title);
}
