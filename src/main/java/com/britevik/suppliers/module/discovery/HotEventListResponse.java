/*
 * Wraps a HotEventList as the content of a BaseResponse.
 */
package com.britevik.suppliers.module.discovery;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 精彩活动列表返回结果
 */
public class HotEventListResponse extends BaseResponse {
    public HotEventList content;
}
