/*
 * Response whose content holds the total unquoted count and the list of RFQ groups, one per
 * unquoted state.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.List;

/**
 * 待报价询盘分组
 */
public class WaitingForQuotations extends BaseResponse {
    public Content content;

    public static class Content {
        public String unQuoteNum;
        public List<WaitingForQuotation> unQuoteRfqs;
    }
}
