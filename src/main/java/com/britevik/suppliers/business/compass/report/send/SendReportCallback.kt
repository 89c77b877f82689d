/*
 * Adapts a success lambda and a failure lambda, which takes a code and an optional message, into
 * the HTTP client's response callback.
 */
package com.britevik.suppliers.business.compass.report.send

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse

class SendReportCallback(
        success: (BaseResponse) -> Unit,
        failed: (code: String, message: String?) -> Unit)
    : ResponseCallbackWithUnit<BaseResponse>(null, success = success, fail = failed)
