/*
 * Contract that the description fragment delegates its logic to: attach the activity, read
 * arguments, react to web view scrolling, reset position and load content.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.app.Activity;
import android.os.Bundle;

import com.britevik.suppliers.widget_common.view.product.NotifyWebView;

public interface ProductDescriptionPresenter {
    void attachView(Activity activity);
    void initData(Bundle bundle);
    void onScrollChanged(NotifyWebView webView, int l, int t, int oldl, int oldt);
    void resetPosition();
    void loadContent();
}
