/*
 * Adapts an SNSBindConfigRsp success lambda and a failure lambda taking an error code and optional
 * message into a typed response callback.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.sns.account.SNSBindConfigRsp

class BindConfigCallback(onSuccess: (SNSBindConfigRsp) -> Unit, onFailure: ((errorCode: String, errorMsg: String?) -> Unit))
    : ResponseCallbackWithUnit<SNSBindConfigRsp>(null, success = onSuccess, fail = onFailure)
