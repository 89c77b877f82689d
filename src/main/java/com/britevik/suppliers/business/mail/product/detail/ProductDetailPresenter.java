/*
 * Presenter contract for product details: it is seeded from a Bundle and attached to an Activity,
 * drives loading and data fetching, exposes the loaded ProductDetailContent, and is released at
 * the end.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.app.Activity;
import android.os.Bundle;

import com.britevik.suppliers.module.product.ProductDetailContent;

public interface ProductDetailPresenter {
    void initData(Bundle extras);

    void attachView(Activity activity);

    void refresh();

    void showLoading();

    void hideLoading();

    void loadData();

    void release();

    ProductDetailContent getContent();
}
