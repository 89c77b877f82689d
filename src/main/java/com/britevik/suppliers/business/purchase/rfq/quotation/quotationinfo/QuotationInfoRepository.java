/*
 * Thin data source for quotation details: fetchQuotationInfos hands the quotation id and callback
 * straight to RequestCenter, and the NormalQuotationInfos result comes back through that callback.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.NormalQuotationInfos;

public class QuotationInfoRepository {

    public QuotationInfoRepository() {

    }

    public void fetchQuotationInfos(String quotationId, ResponseCallback<NormalQuotationInfos> callback) {
        RequestCenter.getQuotationDetail(quotationId, callback);
    }

}
