/*
 * Response whose content is a list of QuotationItem supplier entries.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.List;

/**
 * Description :初始化询盘信息的报价列表
 */
public class QuotationList extends BaseResponse {
    public List<QuotationItem> content;//报价列表
}
