/*
 * Response wrapper whose content field holds one TemplateListContent page.
 */
package com.britevik.suppliers.module.message.template;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class TemplateListRsp extends BaseResponse {
    
    public TemplateListContent content;
    
}
