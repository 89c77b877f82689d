/*
 * Response wrapper whose content field carries the NormalQuotationContent payload.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class NormalQuotationInfos extends BaseResponse {
    public NormalQuotationContent content;
}
