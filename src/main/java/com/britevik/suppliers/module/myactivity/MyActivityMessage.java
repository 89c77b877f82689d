/*
 * Response wrapper whose content field holds a MyActivityContent payload.
 */
package com.britevik.suppliers.module.myactivity;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class MyActivityMessage extends BaseResponse {
    
    public MyActivityContent content;
    
}
