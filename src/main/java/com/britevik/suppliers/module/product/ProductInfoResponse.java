package com.britevik.suppliers.module.product;

import com.prirator.britevik.httpclient.model.BaseResponse;
import com.norlavo.tm.module.ProductInfoForChatting;

/**
 * 获取单个产品信息 response
 */
public class ProductInfoResponse extends BaseResponse{
    
    /**
     * Payload uses ProductInfoForChatting from com.norlavo.tm.module rather than a type from this
     * package.
     */
    public ProductInfoForChatting content;
    
}
