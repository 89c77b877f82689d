package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation;

/**
 * What a page (WaitingForQuotationFragment) reports to the screen holding its pager: the add
 * button visibility its list wants, with the page's tag so that only the selected page counts.
 */
public interface WaitingForQuotationHost {

    void setVisibilityForTab(int visibility, String pageTag);
}
