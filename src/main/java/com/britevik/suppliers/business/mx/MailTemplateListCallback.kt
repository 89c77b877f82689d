package com.britevik.suppliers.business.mx

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.message.fm.MailTemplateListRsp

/**
 * Response callback for the mail template list request.
 */
class MailTemplateListCallback(
    successCallback: (MailTemplateListRsp) -> Unit,
    errorCallback: (String, String?) -> Unit
) : ResponseCallbackWithUnit<MailTemplateListRsp>(
    null,
    successCallback,
    errorCallback
)
