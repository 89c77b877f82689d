/*
 * Response wrapper whose content field carries a ProductList payload.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class ProductContent extends BaseResponse{
    public ProductList content;
}
