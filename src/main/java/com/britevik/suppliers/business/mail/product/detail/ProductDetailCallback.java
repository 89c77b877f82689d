/*
 * Callback contract for a product detail screen: showing or hiding loading, loading a URL, and
 * reporting a child page's height by index.
 */
package com.britevik.suppliers.business.mail.product.detail;

public interface ProductDetailCallback {
    /**
     * 改变页面加载状态
     */
    void setLoading(boolean isShow);

    /**
     * 加载网页
     */
    void loadUrl(String url);

    /**
     * 当子Fragment的大小改变了，通知给Detail 做大小改变
     */
    void onPageSizeChanged(int height, int index);
}
