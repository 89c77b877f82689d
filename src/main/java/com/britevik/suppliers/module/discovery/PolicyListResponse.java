/*
 * Wraps a PolicyList as the content of a BaseResponse.
 */
package com.britevik.suppliers.module.discovery;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 政策列表返回结果
 */
public class PolicyListResponse extends BaseResponse {
    public PolicyList content;
}
