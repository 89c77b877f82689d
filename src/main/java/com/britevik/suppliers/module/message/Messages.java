/*
 * Extends BaseResponse with a content field holding one Message.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class Messages extends BaseResponse {
    public Message content;
}
