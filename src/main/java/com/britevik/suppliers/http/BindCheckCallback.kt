/*
 * Adapts a BindCheckRsp success lambda and a failure lambda taking an error code and optional
 * message into a typed response callback.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.sns.account.BindCheckRsp

class BindCheckCallback(onSuccess: (BindCheckRsp) -> Unit, onFailure: ((errorCode: String, errorMsg: String?) -> Unit))
    : ResponseCallbackWithUnit<BindCheckRsp>(null, success = onSuccess, fail = onFailure)
