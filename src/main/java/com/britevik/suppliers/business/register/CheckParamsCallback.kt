/*
 * Stores the outcome of a registration parameter check in a shared holder that the caller reads
 * afterwards; both success and failure log the outcome.
 */
package com.britevik.suppliers.business.register

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.module.register.RegisterCheckRsp
import kotlin.jvm.internal.Ref
import loginlog.LoginEventTracker

class CheckParamsCallback(private val result: Ref.ObjectRef<RegisterCheckRsp?>) : ResponseCallback<RegisterCheckRsp>() {

    override fun onFailure(errorCode: String, errorMsg: String?) {
        // Failure still fills the holder, with a fresh response that has err set, so the caller
        // can show the message.
        val response = RegisterCheckRsp()
        response.err = errorMsg
        result.element = response
        LoginEventTracker.logError("register_check", errorCode, errorMsg)
    }

    override fun onMicSuccess(rspObj: RegisterCheckRsp) {
        result.element = rspObj
        LoginEventTracker.logEvent("registerCheckParams", "checkSuccess: ${rspObj.checkSuccess()}, ${rspObj.content?.toStringForPrint()}")
    }
}
