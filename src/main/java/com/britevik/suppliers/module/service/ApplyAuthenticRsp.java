/*
 * Response whose content holds the outcome of an authentication-service application.
 */
package com.britevik.suppliers.module.service;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * 申请认证服务的结果
 */
public class ApplyAuthenticRsp extends BaseResponse {
    public ApplyResult content;
}
