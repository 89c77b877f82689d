package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation;

import com.britevik.suppliers.module.purchase.WaitingForQuotation;

import java.util.List;

/**
 * The waiting-for-quotation screen as its presenter (WaitingForQuotationActivityPresenterImpl)
 * drives it: one loading / empty / network-error / list state at a time, one pager page per
 * quotation group, and an add button that reloads the selected page.
 * Implemented by WaitingForQuotationActivity and by RecommendRfqFragment (tab 0 of the purchase home).
 */
public interface WaitingForQuotationView {

    void showLoading();

    /** Empty list, or a server failure: the empty view with its link action. */
    void showEmptyState();

    /** Network failure: the empty view in its refresh mode. */
    void showNetworkError();

    /** The groups, one page each; totalCount is the number of RFQs waiting for a quotation. */
    void showQuotations(String totalCount, List<WaitingForQuotation> data);

    /** Number of RFQs listed on the page at position (0 when the page is not built yet). */
    int getPageItemCount(int position);

    /** Tag of the page at position, the one its page fragment reports with setVisibilityForTab. */
    String getPageTag(int position);

    void setAddButtonVisibility(int visibility);

    void reloadPage(int position);
}
