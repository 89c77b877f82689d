/*
 * Merges concurrent calls that share a request-method key into one network request, and replays a
 * successful result to later callers for a time window. The global map holds one RateLimitData per
 * key. Each entry is guarded by its own lock and tracks four things: whether a request is in
 * flight, the last result, when that result arrived, and the callbacks waiting for it. The first
 * caller after the window expires starts the request. Callers who arrive while it runs join the
 * waiting list. The success or failure handler then notifies every waiting callback and empties
 * the list.
 */
package com.prirator.britevik.httpclient

import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import retrofit2.Call

// 按请求方法缓存限流数据
var requestLimitMap: HashMap<String, RateLimitData> = HashMap()

/**
 * 多个请求，5s内只执行一次
 * callback：要执行的业务callback。callback是在外界每次调用的时候构建，此处传入是为了能获取K的类型，
 * 以判断BaseResponseCallback的类型
 * generateCallback：由外界传入构建方式，传入在<K>-><T>中实现的处理，(processSuccess, processFail) -> BaseResponseCallback<K>
 */
fun <T, K> BaseRequestCenter.enqueueWithLimit(
    requestMethod: String,
    getCall: () -> Call<T>,
    callback: BaseResponseCallback<K>?,
    generateCallback: (
        processSuccess: (K) -> Unit,
        processFail: (code: String, msg: String?) -> Unit
    ) -> BaseResponseCallback<K>,
    executorType: FMFExecutorType = FMFExecutorType.FASTJSON
) {
    //创建5s以内可复用的缓存集合，
    val limitData: RateLimitData = synchronized(requestLimitMap) {
        // Lookup and insert happen under the map lock, so two threads asking for a new key at the
        // same time get the same entry instead of two.
        requestLimitMap[requestMethod] ?: RateLimitData().apply {
            requestLimitMap[requestMethod] = this
        }
    }
    synchronized(limitData) {
        //如果在限制时间内，直接回调结果
        limitData.limitTime = 5000
        // The window is half-open. If a result arrived at t=1000 with limitTime 5000, a call at
        // t=5999 is answered from cache, while one at t=6000 starts a new request.
        if (limitData.result != null
            && System.currentTimeMillis() - limitData.lastResultTime < limitData.limitTime
        ) {
            // The cached callback runs on the caller's thread while the entry lock is still held.
            callback?.onSuccess(limitData.result as K)
        } else {
            // A null callback is still queued. The `as?` cast in the handlers turns it into a
            // no-op.
            limitData.callbacks.add(callback)
            //如果这个接口没请求，进行请求
            if (!limitData.onRequest) {
                // The flag is set inside the same lock that checks it, so only one request per key
                // is in flight at a time.
                limitData.onRequest = true
                FMFHttpClientExecutor.enqueue(
                    call = getCall.invoke(),
                    callback = generateCallback.invoke({
                        // The handler takes the entry lock so that queued callbacks are not
                        // notified while another caller is adding to the list.
                        synchronized(limitData) {
                            limitData.onRequest = false
                            limitData.result = it
                            limitData.lastResultTime = System.currentTimeMillis()
                            limitData.callbacks.forEach { callback ->
                                (callback as? BaseResponseCallback<K>)?.onSuccess(limitData.result as K)
                            }
                            // Clearing the list means the next request round starts with no stale
                            // callbacks.
                            limitData.callbacks.clear()
                        }
                    }, { code, msg ->
                        synchronized(limitData) {
                            // A failure leaves result and lastResultTime untouched, so only
                            // successes renew the cache window.
                            limitData.onRequest = false
                            limitData.callbacks.forEach { callback ->
                                (callback as? BaseResponseCallback<K>)?.onFailure(code, msg)
                            }
                            limitData.callbacks.clear()
                        }
                    }),
                    executorType = executorType
                )
            }
        }
    }


}

/**
 * Works the same way, but the caller sets the window. Because limitTime is stored on the shared
 * entry, the most recent caller's value applies to every check for that key.
 */
fun <T, K> BaseRequestCenter.enqueueWithLimit(
    limitTime: Long,
    requestMethod: String,
    getCall: () -> Call<T>,
    callback: BaseResponseCallback<K>?,
    generateCallback: (
        processSuccess: (K) -> Unit,
        processFail: (code: String, msg: String?) -> Unit
    ) -> BaseResponseCallback<K>,
    executorType: FMFExecutorType = FMFExecutorType.FASTJSON
) {
    //创建限制时间以内可复用的缓存集合，
    val limitData: RateLimitData = synchronized(requestLimitMap) {
        requestLimitMap[requestMethod] ?: RateLimitData().apply {
            requestLimitMap[requestMethod] = this
        }
    }
    synchronized(limitData) {
        //如果在限制时间内，直接回调结果
        limitData.limitTime = limitTime
        // A limitTime of zero or less makes this check always false, so every call goes to the
        // queue or to the network.
        if (limitData.result != null
            && System.currentTimeMillis() - limitData.lastResultTime < limitData.limitTime
        ) {
            callback?.onSuccess(limitData.result as K)
        } else {
            limitData.callbacks.add(callback)
            //如果这个接口没请求，进行请求
            if (!limitData.onRequest) {
                limitData.onRequest = true
                FMFHttpClientExecutor.enqueue(
                    call = getCall.invoke(),
                    callback = generateCallback.invoke({
                        synchronized(limitData) {
                            limitData.onRequest = false
                            limitData.result = it
                            limitData.lastResultTime = System.currentTimeMillis()
                            limitData.callbacks.forEach { callback ->
                                (callback as? BaseResponseCallback<K>)?.onSuccess(limitData.result as K)
                            }
                            limitData.callbacks.clear()
                        }
                    }, { code, msg ->
                        synchronized(limitData) {
                            limitData.onRequest = false
                            limitData.callbacks.forEach { callback ->
                                (callback as? BaseResponseCallback<K>)?.onFailure(code, msg)
                            }
                            limitData.callbacks.clear()
                        }
                    }),
                    executorType = executorType
                )
            }
        }
    }
}
