/*
 * Response wrapper that adds exchange rate content to the fields of BaseResponse.
 */
package com.britevik.suppliers.module.gadget;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class ExchangeRateRsp extends BaseResponse {

    public ExchangeRateContent content;

}
