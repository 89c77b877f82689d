/*
 * Adapts an AccountListRsp success lambda and a failure lambda taking an error code and optional
 * message into a typed response callback.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.sns.account.AccountListRsp

class AccountListCallback(onSuccess: (AccountListRsp) -> Unit, onFailure: ((errorCode: String, errorMsg: String?) -> Unit))
    : ResponseCallbackWithUnit<AccountListRsp>(null, success = onSuccess, fail = onFailure)
