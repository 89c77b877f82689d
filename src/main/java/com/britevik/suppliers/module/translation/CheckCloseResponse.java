/*
 * Response envelope whose content field carries the CheckClose status payload.
 */
package com.britevik.suppliers.module.translation;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class CheckCloseResponse extends BaseResponse {
    public CheckClose content;
}
