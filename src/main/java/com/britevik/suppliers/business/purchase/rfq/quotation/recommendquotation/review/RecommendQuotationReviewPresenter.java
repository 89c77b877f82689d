/*
 * Presenter contract driven by the review fragment: arguments are parsed first, then attachView,
 * loadQuotation and start run, and clicks arrive afterwards.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.review;

import android.app.Activity;
import android.os.Bundle;

public interface RecommendQuotationReviewPresenter {

    void loadQuotation();

    void parseArguments(Bundle arguments);

    void attachView(Activity activity);

    void start();

    void onBidClick();

    void onRetryClick();

    void onRefreshClick();

}
