/*
 * Extends BaseResponse with content holding one MessageDetail.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * Description :详情
 */

public class MessageDetails extends BaseResponse {
    public MessageDetail content;
}
