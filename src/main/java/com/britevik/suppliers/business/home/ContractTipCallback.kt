package com.britevik.suppliers.business.home

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.contract.ContractTipRsp

/**
 * Binds the success handler to ContractTipRsp; fail receives HTTP and business codes.
 */
class ContractTipCallback(
    success: (ContractTipRsp) -> Unit,
    fail: (httpCode: String, bizCode: String) -> Unit
) : ResponseCallbackWithUnit<ContractTipRsp>(null, success, fail)
