/*
 * Shows one recommended quotation read-only. parseArguments reads the quotation and RFQ ids,
 * attachView keeps the activity, and loadQuotation shows progress and asks RecommendQuotationApi
 * for the quotation. A usable answer fills the view through showDetail; otherwise the empty page
 * appears in empty or network mode. Callbacks drop results when the activity is null or finishing,
 * so attachView must come before loadQuotation for anything to appear. Retry loads again, and the
 * refresh icon opens the attached picture in the image browser.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.purchase.RecommendQuotationContent;
import com.britevik.suppliers.module.purchase.RecommendQuotationiDetail;

/**
 * Loads one recommended quotation through RecommendQuotationApi and shows it on the review view.
 */
public class RecommendQuotationReviewFragmentPresenterImpl implements RecommendQuotationReviewPresenter {

    private RecommendQuotationReviewView view;
    private RecommendQuotationApi api = new RecommendQuotationApi();
    private Activity activity;
    private String quotationId;
    private String rfqId;
    /**
     * Set only by a response with content; onRefreshClick reads it.
     */
    private RecommendQuotationiDetail detail;

    public RecommendQuotationReviewFragmentPresenterImpl(RecommendQuotationReviewView view) {
        this.view = view;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            quotationId = arguments.getString("quotationid");
            rfqId = arguments.getString("rfqid");
        }
    }

    @Override
    public void attachView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadQuotation() {
        view.setProgressVisible(View.VISIBLE);
        view.setEmptyVisible(View.GONE);
        api.requestContent(quotationId, new ResponseCallback<RecommendQuotationContent>() {
            @Override
            public void onMicSuccess(RecommendQuotationContent content) {
                // A response that arrives with no activity, or while it is finishing, is dropped
                // and the progress stays as it was.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                view.setProgressVisible(View.GONE);
                // A null answer or null content shows the empty page in its plain mode.
                if (content == null || content.content == null) {
                    showEmpty(SupplierPageEmptyView.PageMode.PageEmpty);
                    return;
                }
                detail = content.content;
                showDetail();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (activity != null && !activity.isFinishing()) {
                    showEmpty(SupplierPageEmptyView.PageMode.PageEmpty);
                }
            }

            @Override
            public void onNetworkError(int errorCode, String errorMsg) {
                if (activity != null && !activity.isFinishing()) {
                    showEmpty(SupplierPageEmptyView.PageMode.PageNetwork);
                }
            }
        });
    }

    private void showEmpty(SupplierPageEmptyView.PageMode mode) {
        view.setProgressVisible(View.GONE);
        view.setContentVisible(View.GONE);
        view.setEmptyMode(mode);
        view.setEmptyVisible(View.VISIBLE);
    }

    private void showDetail() {
        view.setEmptyVisible(View.GONE);
        view.setContentVisible(View.VISIBLE);
        view.setTitleText(detail.prodName);
        // The shipment type alone, or type, space and port: type "A" with port "B" gives "A B".
        view.setSubtitleText(TextUtils.isEmpty(detail.shipmentPort) ? detail.shipmentType_zh : detail.shipmentType_zh + " " + detail.shipmentPort);
        view.setDateText(detail.leadTime);
        view.setAmountText(join(detail.prodMinnumOrder, detail.prodMinnumOrderType_pro));
        view.setPriceText(join(detail.prodPrice, detail.prodPriceUnit_pro));
        view.setQuantityText(detail.prodPaymentType_zh);
        view.setRemarkText(detail.remark);
        // Each section is hidden when its text is empty.
        view.setFirstSectionVisible(TextUtils.isEmpty(detail.remark) ? View.GONE : View.VISIBLE);
        view.setSecondSectionVisible(TextUtils.isEmpty(detail.prodPaymentType_zh) ? View.GONE : View.VISIBLE);
        // The picture URL decides whether the third section and the refresh icon are shown.
        boolean hasPicture = !TextUtils.isEmpty(detail.attachmentPicUrl);
        view.setThirdSectionVisible(hasPicture ? View.VISIBLE : View.GONE);
        view.setRefreshVisible(hasPicture ? View.VISIBLE : View.GONE);
        if (hasPicture) {
            view.loadRefreshIcon(detail.attachmentPicUrl);
        }
    }

    /**
     * An empty value gives "" even when a unit is set, and an empty unit gives the value alone;
     * ("100", "pcs") gives "100 pcs" and ("", "pcs") gives "".
     */
    private static String join(String value, String unit) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return TextUtils.isEmpty(unit) ? value : value + " " + unit;
    }

    @Override
    public void start() {
    }

    @Override
    public void onBidClick() {
        // Needs attachView to have run, since it uses the stored activity.
        activity.finish();
    }

    @Override
    public void onRetryClick() {
        loadQuotation();
    }

    @Override
    public void onRefreshClick() {
        // Does nothing before a quotation has loaded or when it has no picture.
        if (detail == null || TextUtils.isEmpty(detail.attachmentPicUrl)) {
            return;
        }
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "imagebrowser");
        intent.putExtra("imUri", detail.attachmentPicUrl);
        activity.startActivity(intent);
    }
}
