/*
 * Response wrapper whose content holds a list of inquiry trend entries.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class InquiryTrendRsp extends BaseResponse {

    public InquiryTrendList content;
}
