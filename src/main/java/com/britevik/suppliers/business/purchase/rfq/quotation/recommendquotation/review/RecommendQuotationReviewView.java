/*
 * Setters the presenter calls to render the review screen: visibility values for sections,
 * content, empty page, refresh button and progress, plus texts and resources for header, status
 * and quotation fields.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.review;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;

public interface RecommendQuotationReviewView {
    void setFirstSectionVisible(int visibility);

    void setSecondSectionVisible(int visibility);

    void setThirdSectionVisible(int visibility);

    void setEmptyMode(SupplierPageEmptyView.PageMode mode);

    void setContentVisible(int visibility);

    void setEmptyVisible(int visibility);

    void setStatusTextColor(int resId);

    void setStatusText(int resId);

    void setHeaderBackgroundColor(int resId);

    void setTitleText(String text);

    void setSubtitleText(String text);

    void setDateText(String text);

    void setAmountText(String text);

    void setPriceText(String text);

    void setQuantityText(String text);

    void setRemarkText(String text);

    void setActionBackground(int resId);

    void setRefreshVisible(int visible);

    void setRefreshImage(int resId);

    void setHeaderImage(int resId);

    void setProgressVisible(int visibility);

    /**
     * Unlike setRefreshImage, which takes a drawable resource, this loads the refresh icon from a
     * URL.
     */
    void loadRefreshIcon(String imageUrl);
}
