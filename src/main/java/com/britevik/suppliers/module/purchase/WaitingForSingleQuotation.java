/*
 * Response carrying a single group of unquoted RFQs as content.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 单组待报价询盘
 */
public class WaitingForSingleQuotation extends BaseResponse {
    public WaitingForQuotation content;
}
