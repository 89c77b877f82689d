/*
 * Response wrapper whose content field holds a CompanyContent payload.
 */
package com.britevik.suppliers.module.product;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class CompanyDetail extends BaseResponse {
    
    public CompanyContent content;
    
}
