/*
 * Response that wraps the purchase list of a search under content.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 询盘搜索结果
 */
public class SearchResultContent extends BaseResponse {
    public PurchaseList content;
}
