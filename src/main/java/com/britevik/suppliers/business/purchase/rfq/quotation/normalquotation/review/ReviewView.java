/*
 * Display contract the presenter drives with the quotation detail once its unit names are filled
 * in.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.review;

import com.britevik.suppliers.module.purchase.NormalQuotationDetail;

public interface ReviewView {
    void showDetail(NormalQuotationDetail normalQuotationDetail);
}
