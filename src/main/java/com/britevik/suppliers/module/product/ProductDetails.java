/*
 * Response wrapper whose content field holds a ProductDetailContent payload.
 */
package com.britevik.suppliers.module.product;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class ProductDetails extends BaseResponse {
    
    public ProductDetailContent content;
    
}
