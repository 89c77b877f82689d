/*
 * Response wrapper whose content holds the list of mail remarks.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class MailRemarkRsp extends BaseResponse{

    public MailRemarkList content;
}
