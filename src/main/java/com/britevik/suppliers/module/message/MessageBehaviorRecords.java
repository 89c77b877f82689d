/*
 * Response wrapper whose content holds a buyer's full behaviour record.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * desc   :买家历史行为记录
 */
public class MessageBehaviorRecords extends BaseResponse {

    public MessageBehaviorRecord content;

}
