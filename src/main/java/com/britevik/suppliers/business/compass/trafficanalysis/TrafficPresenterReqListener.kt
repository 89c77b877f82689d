/*
 * Wraps a success lambda and an error lambda into the HTTP client's FlowDataResponse callback,
 * passing null as the first argument.
 */
package com.britevik.suppliers.business.compass.trafficanalysis

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.compass.FlowDataResponse

class TrafficPresenterReqListener(reqListener: ((Any?) -> Unit), errorLister: ((String, String?) -> Unit)) :
    ResponseCallbackWithUnit<FlowDataResponse>(null, reqListener, errorLister)
