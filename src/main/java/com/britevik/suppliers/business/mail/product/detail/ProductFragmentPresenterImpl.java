package com.britevik.suppliers.business.mail.product.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper;
import com.prirator.frame.httpclient.module.FMFExecutorType;
import com.britevik.suppliers.module.product.ProductDetailContent;

/**
 * Reads the product content that ProductDetailPresenterImpl serialized under "info" and shows it on
 * the product page.
 */
public class ProductFragmentPresenterImpl implements ProductDetailPresenter {

    private ProductDetailView view;
    private Activity activity;
    private ProductDetailContent content = new ProductDetailContent();

    public ProductFragmentPresenterImpl(ProductDetailView view) {
        this.view = view;
    }

    @Override
    public void initData(Bundle extras) {
        if (extras != null) {
            ProductDetailContent parsed = FMFHttpClientConvertHelper.parseObject(extras.getString("info"), ProductDetailContent.class, FMFExecutorType.MOSHI);
            if (parsed != null) {
                content = parsed;
            }
        }
        if (content.images == null) {
            content.images = new java.util.ArrayList<>();
        }
    }

    @Override
    public void attachView(Activity activity) {
        this.activity = activity;
    }

    /** Title of the product. */
    @Override
    public void refresh() {
        view.setTitle(content.name);
    }

    /** Price from the trade info. */
    @Override
    public void release() {
        view.setPrice(content.pricevalue);
        view.setSaveState(!TextUtils.isEmpty(content.pricevalue));
    }

    /** Minimum order from the trade info. */
    @Override
    public void hideLoading() {
        view.setMinOrder(content.orderUnit);
    }

    /** The content arrives with the arguments; nothing is requested. */
    @Override
    public void loadData() {
    }

    @Override
    public void showLoading() {
        view.setFavoriteState(false);
        view.setEnabledState(true);
    }

    @Override
    public ProductDetailContent getContent() {
        return content;
    }
}
