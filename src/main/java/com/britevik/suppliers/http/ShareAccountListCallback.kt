/*
 * Adapts a ShareAccountListRsp success lambda and a failure lambda taking an error code and
 * optional message into a typed response callback, with null as first base argument.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.sns.account.ShareAccountListRsp

class ShareAccountListCallback(onSuccess: (ShareAccountListRsp) -> Unit, onFailure: ((errorCode: String, errorMsg: String?) -> Unit))
    : ResponseCallbackWithUnit<ShareAccountListRsp>(null, success = onSuccess, fail = onFailure)
