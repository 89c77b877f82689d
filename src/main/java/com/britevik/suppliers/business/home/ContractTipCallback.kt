/*
 * Defines the HTTP callback for contract tip responses and a helper that forwards a response to an
 * optional callback while a validity check passes.
 */
package com.britevik.suppliers.business.home

import app.callback2.Function0
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.contract.ContractTipRsp
import kotlin.jvm.functions.Function1

class ContractTipCallback(
    success: (ContractTipRsp) -> Unit,
    fail: (httpCode: String, bizCode: String?) -> Unit
) : ResponseCallbackWithUnit<ContractTipRsp>(null, success, fail)

fun contractTipCallback(
    isValid: Function0<Boolean>,
    callBack: Function1<ContractTipRsp, Unit>?,
    data: ContractTipRsp?
) {
    if (isValid.invoke()) {
        // A non-null callBack needs non-null data, since the cast rejects null.
        callBack?.invoke(data as ContractTipRsp)
    }
}
