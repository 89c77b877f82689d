package com.britevik.suppliers.module.service;

import com.prirator.britevik.httpclient.model.BaseResponse;

/**
 * The server's answer: only the common code and message.
 */
public class CancelUploadReportRsp extends BaseResponse {
}
