/*
 * Response whose content is a list of quotation groups, one QuotationDetailListWithStatus per
 * status.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.List;

/**
 * Description : 获取所有报价返回信息
 */

public class QuotationAllContent extends BaseResponse {
    public List<QuotationDetailListWithStatus> content;//报价实体列表
}
