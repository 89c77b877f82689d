/*
 * Adapts archive success and error lambdas to ResponseCallbackWithUnit, passing null as its first
 * constructor argument.
 */
package com.britevik.suppliers.business.mx

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.message.fm.ArchiveRsp

class ArchiveResponseCallback(onSuccess: (response: ArchiveRsp) -> Unit, onError: (code: String, msg: String?) -> Unit) :
    ResponseCallbackWithUnit<ArchiveRsp>(null, onSuccess, onError)
