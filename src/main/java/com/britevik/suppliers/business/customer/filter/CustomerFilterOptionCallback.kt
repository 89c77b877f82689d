/*
 * Wraps the customer filter option handlers into a ResponseCallbackWithUnit, passing null as the
 * first argument and routing success and failure to them.
 */
package com.britevik.suppliers.business.customer.filter

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.customer.filter.CustomerFilterOptionRsp

class CustomerFilterOptionCallback(onResult: ((CustomerFilterOptionRsp) -> Unit)?, onFailure: ((errorCode: String, msg: String?) -> Unit)?) : ResponseCallbackWithUnit<CustomerFilterOptionRsp>(null, success = onResult, fail = onFailure)
