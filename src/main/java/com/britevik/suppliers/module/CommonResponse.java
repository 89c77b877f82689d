/*
 * Response model that adds a single string content field to BaseResponse.
 */
package com.britevik.suppliers.module;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class CommonResponse extends BaseResponse {

    public String content;
}
