/*
 * Response wrapper whose content field carries a RecommendQuotationiDetail.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class RecommendQuotationContent extends BaseResponse{
    public RecommendQuotationiDetail content;
}
