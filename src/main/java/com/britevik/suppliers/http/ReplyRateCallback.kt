/*
 * Adapts a ReplyInfoRsp success lambda and a failure lambda taking an error code and optional
 * message into a typed response callback.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.replyrate.ReplyInfoRsp

class ReplyRateCallback(onSuccess: ((ReplyInfoRsp) -> Unit), onFailure: ((errorCode: String, errorMsg: String?) -> Unit))
    : ResponseCallbackWithUnit<ReplyInfoRsp>(null, success = onSuccess, fail = onFailure)
