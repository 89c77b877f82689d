/*
 * Wraps an IndustryReportList as the content of a BaseResponse.
 */
package com.britevik.suppliers.module.discovery;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 行业分析更多列表返回结果
 */
public class IndustryReportListResponse extends BaseResponse {
    public IndustryReportList content;
}
