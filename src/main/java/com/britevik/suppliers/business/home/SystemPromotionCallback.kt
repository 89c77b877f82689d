/*
 * Wraps success and failure lambdas into the HTTP client's callback for a system promotion
 * response, passing null first.
 */
package com.britevik.suppliers.business.home

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.promotion.SystemPromotion

class SystemPromotionCallback(
    success: (SystemPromotion) -> Unit,
    fail: (httpCode: String, bizCode: String?) -> Unit
) : ResponseCallbackWithUnit<SystemPromotion>(null, success, fail)
