/*
 * Response wrapper whose content field holds one Signature on top of the BaseResponse fields.
 */
package com.britevik.suppliers.module.message.signature;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class GetSignatureRsp extends BaseResponse {
    
    public Signature content;
    
}
