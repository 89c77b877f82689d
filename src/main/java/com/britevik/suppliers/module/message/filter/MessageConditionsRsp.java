/*
 * Pairs a BaseResponse with a MessageConditions payload held in content.
 */
package com.britevik.suppliers.module.message.filter;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 *
 * 询盘筛选条件
 */

public class MessageConditionsRsp extends BaseResponse {

    public MessageConditions content;
}
