package com.britevik.suppliers.business.customer.filter

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.customer.filter.CustomerFilterOptionRsp

/**
 * Passes success and failure lambdas to ResponseCallbackWithUnit; both callbacks here may be null.
 */
class CustomerFilterOptionCallback(onResult: ((CustomerFilterOptionRsp) -> Unit)?, onFailure: ((msg: String, errorCode: String) -> Unit)?) : ResponseCallbackWithUnit<CustomerFilterOptionRsp>(onResult = onResult, onFailure = onFailure)
