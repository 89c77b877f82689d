package com.britevik.suppliers.business.home

import app.callback2.Function0
import com.britevik.suppliers.module.contract.ContractTipRsp
import kotlin.jvm.functions.Function1

fun contractTipCallback(
    isValid: Function0<Boolean>,
    callBack: Function1<ContractTipRsp, Unit>?,
    data: ContractTipRsp?
) {
    if (isValid.invoke()) {
        // When callBack is set, null data fails the cast and throws.
        callBack?.invoke(data as ContractTipRsp)
    }
}
