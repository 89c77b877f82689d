/*
 * Extends BaseResponse with a single string content field.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * Description :发送Message后的返回结果
 */

public class MessageDetailSendLocalTime extends BaseResponse {
    public String content;
}
