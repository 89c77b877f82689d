/*
 * Wraps success and failure lambdas into the HTTP client's callback for a home compass response,
 * passing null first.
 */
package com.britevik.suppliers.business.home

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.compass.HomeCompassResp

class CompassCallback(
    success: (HomeCompassResp) -> Unit,
    fail: (httpCode: String, bizCode: String?) -> Unit
) : ResponseCallbackWithUnit<HomeCompassResp>(null, success, fail)
