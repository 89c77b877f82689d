/*
 * Response wrapper whose content field holds the banners and recommendations in a
 * SystemPromotionContent.
 */
package com.britevik.suppliers.module.promotion;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class SystemPromotion extends BaseResponse {
    
    public SystemPromotionContent content;
    
}
