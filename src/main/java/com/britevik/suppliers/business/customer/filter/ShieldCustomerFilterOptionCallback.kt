/*
 * Like the customer callback, but for shield options. Here the success handler is non-nullable,
 * while the failure handler may still be null.
 */
package com.britevik.suppliers.business.customer.filter

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.customer.filter.ShieldCustomerFilterOptionRsp

class ShieldCustomerFilterOptionCallback(onResult: ((ShieldCustomerFilterOptionRsp) -> Unit),
                                         onFailure: ((errorCode: String, msg: String?) -> Unit)?) : ResponseCallbackWithUnit<ShieldCustomerFilterOptionRsp>(null, success =
onResult, fail = onFailure)
