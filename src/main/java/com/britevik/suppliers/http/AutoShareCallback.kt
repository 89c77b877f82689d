/*
 * Adapts an AutoShareRsp success lambda and a failure lambda taking an error code and optional
 * message into a typed response callback.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.sns.account.AutoShareRsp

class AutoShareCallback(onSuccess: (AutoShareRsp) -> Unit, onFailure: ((errorCode: String, errorMsg: String?) -> Unit))
    : ResponseCallbackWithUnit<AutoShareRsp>(null, success = onSuccess, fail = onFailure)
