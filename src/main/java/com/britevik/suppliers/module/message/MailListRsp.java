/*
 * Response wrapper whose content holds a list of Mail entries.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class MailListRsp extends BaseResponse {

    public MailList content;
}
