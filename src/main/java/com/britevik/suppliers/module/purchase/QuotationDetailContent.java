/*
 * Response whose content is a flat list of QuotationDetail entries.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.List;

/**
 * Description : 询盘所有报价返回的信息
 */

public class QuotationDetailContent extends BaseResponse {
    public List<QuotationDetail> content;//报价实体列表
}
