/*
 * Fetches the recommended-quotation content for one quotation id by handing the id and the
 * caller's callback straight to RequestCenter, so results arrive only through that callback.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.review;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.RecommendQuotationContent;

public class RecommendQuotationApi {

    public void requestContent(String quotationId, ResponseCallback<RecommendQuotationContent> callback) {
        RequestCenter.getRecommendQuotationContent(quotationId, callback);
    }
}
