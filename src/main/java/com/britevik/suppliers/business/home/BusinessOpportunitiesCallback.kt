/*
 * Wraps success and failure lambdas into the HTTP client's callback for a business opportunities
 * response; here the HTTP code may be null.
 */
package com.britevik.suppliers.business.home

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.quotesquarterly.BusinessOpportunitiesResp

class BusinessOpportunitiesCallback(
    success: (BusinessOpportunitiesResp) -> Unit,
    fail: (httpCode: String?, bizCode: String?) -> Unit
) : ResponseCallbackWithUnit<BusinessOpportunitiesResp>(null, success, fail)
