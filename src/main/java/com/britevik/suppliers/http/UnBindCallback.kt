/*
 * Wraps unbind handlers as a typed response callback, reusing AutoShareRsp as the success payload,
 * with failures reported by code and optional message.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.sns.account.AutoShareRsp

class UnBindCallback(onSuccess: (AutoShareRsp) -> Unit, onFailure: ((errorCode: String, errorMsg: String?) -> Unit))
    : ResponseCallbackWithUnit<AutoShareRsp>(null, success = onSuccess, fail = onFailure)
