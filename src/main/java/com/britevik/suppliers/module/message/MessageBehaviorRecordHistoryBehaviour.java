/*
 * Response wrapper whose content holds only the buyer history behaviour part.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class MessageBehaviorRecordHistoryBehaviour extends BaseResponse {

    public MessageBehaviorRecordBuyerHistoryBehaviour content;

}
