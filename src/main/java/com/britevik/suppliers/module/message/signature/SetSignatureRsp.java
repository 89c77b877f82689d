/*
 * Response wrapper whose content field holds a SetSignatureResult on top of the BaseResponse
 * fields.
 */
package com.britevik.suppliers.module.message.signature;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class SetSignatureRsp extends BaseResponse {
    
    public SetSignatureResult content;
    
}
