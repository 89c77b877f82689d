/*
 * Wraps the data and error lambdas in a ResponseCallbackWithUnit typed for ContractOrderRsp,
 * passing null as its first argument. The internal constructor limits creation to this module.
 */
package com.britevik.suppliers.business.contract.activity

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.contract.ContractOrderRsp

class MyOrderListCallback internal constructor(
        dataCallback: (Any) -> Unit,
        errorCallback: (String, String?) -> Unit
) : ResponseCallbackWithUnit<ContractOrderRsp>(null, dataCallback, errorCallback)
