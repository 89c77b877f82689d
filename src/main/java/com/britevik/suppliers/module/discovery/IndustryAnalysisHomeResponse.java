/*
 * Wraps an IndustryAnalysisHome as the content of a BaseResponse.
 */
package com.britevik.suppliers.module.discovery;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 行业分析首页返回结果
 */
public class IndustryAnalysisHomeResponse extends BaseResponse {
    public IndustryAnalysisHome content;
}
