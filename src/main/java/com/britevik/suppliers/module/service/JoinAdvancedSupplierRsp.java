/*
 * Response whose content tells whether joining as an advanced supplier succeeded.
 */
package com.britevik.suppliers.module.service;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 申请成为高级供应商的结果
 */
public class JoinAdvancedSupplierRsp extends BaseResponse {
    public JoinAdvancedSupplierContent content;
}
