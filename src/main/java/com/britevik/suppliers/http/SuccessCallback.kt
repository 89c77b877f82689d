/*
 * Delivers one shared response to every queued callback, first caching the result and the time it
 * arrived in the rate-limit data, all while holding the lock.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.RateLimitData
import com.prirator.britevik.httpclient.callback.BaseResponseCallback

class SuccessCallback(private val lock: RateLimitData, private val rateLimitData: RateLimitData) : Function1<@ParameterName(name = "t") Any?, Unit> {
    override fun invoke(it: Any?) {
        synchronized(lock) {
            rateLimitData.onRequest = false
            rateLimitData.result = it
            rateLimitData.lastResultTime = System.currentTimeMillis()
            rateLimitData.callbacks.forEach { callback ->
                if (callback is BaseResponseCallback<*>) {
                    // The queued callback's type argument is erased, so this cast lets onSuccess
                    // accept the stored Any? result.
                    @Suppress("UNCHECKED_CAST")
                    (callback as BaseResponseCallback<Any?>).onSuccess(rateLimitData.result)
                }
            }
            // Clearing inside the lock means each waiting callback is notified exactly once.
            rateLimitData.callbacks.clear()
        }
    }
}
