package com.britevik.suppliers.business.mx

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.message.fm.TemplatePreviewRsp

/**
 * Response callback for the template preview request.
 */
class TemplateUrlCallback(
    successCallback: (TemplatePreviewRsp) -> Unit,
    errorCallback: (String, String?) -> Unit
) : ResponseCallbackWithUnit<TemplatePreviewRsp>(
    null,
    successCallback,
    errorCallback
)
