/*
 * Response wrapper whose content field carries a PurchaseList.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * Description : 获取询盘列表返回bean
 */
public class PurchaseContent extends BaseResponse {
    
    public PurchaseList content;
}
