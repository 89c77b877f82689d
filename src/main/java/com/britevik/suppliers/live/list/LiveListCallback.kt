package com.britevik.suppliers.live.list

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.live.model.LiveListRsp

/**
 * Adapts the presenter's success and failure lambdas to ResponseCallbackWithUnit for LiveListRsp,
 * passing null as the first argument.
 */
class LiveListCallback(onSuccess: (LiveListRsp) -> Unit, onFailed: (errorCode: String, errorMsg: String?) -> Unit) : ResponseCallbackWithUnit<LiveListRsp>(
    null,
    onSuccess,
    onFailed
)
