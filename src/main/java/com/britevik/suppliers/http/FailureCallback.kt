/*
 * Fails every queued callback at once when a shared rate-limited request errors, resetting its
 * in-flight flag while holding the lock.
 */
package com.britevik.suppliers.http

import com.prirator.britevik.httpclient.RateLimitData
import com.prirator.britevik.httpclient.callback.BaseResponseCallback

class FailureCallback(private val lock: RateLimitData, private val rateLimitData: RateLimitData) : Function2<@ParameterName(name = "errorCode") String, @ParameterName(name = "errorMsg") String?, Unit> {
    override fun invoke(errorCode: String, errorMsg: String?) {
        synchronized(lock) {
            rateLimitData.onRequest = false
            // Queued entries that are not BaseResponseCallback instances are dropped without being
            // told of the failure.
            rateLimitData.callbacks.forEach { callback ->
                if (callback is BaseResponseCallback<*>) {
                    callback.onFailure(errorCode, errorMsg)
                }
            }
            // Emptying the queue inside the same lock means a later result or error never reaches
            // these callbacks again.
            rateLimitData.callbacks.clear()
        }
    }
}
