/*
 * Awaits a batch of already-started Deferred requests in a background coroutine and passes the
 * results to a callback. runRequests launches on a lazily built Default-dispatcher scope, and
 * runAll awaits each request in array order, so any failure turns the whole batch into an empty
 * list.
 */
package com.britevik.suppliers.widget_common.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ParallelRequestRunner {
    val scope by lazy { createScope() }
    private fun createScope(): CoroutineScope {
       return CoroutineScope(Dispatchers.Default)
    }

    /**
     * 依次等待所有请求结果，出现异常时返回空列表
     */
    private suspend fun runAll(vararg requests: Deferred<Any>): List<Any> {
        return try {
            requests.map { it.await() }
        }
        catch (e:Exception){
            arrayListOf()
        }
    }

    /**
     * 等待所有请求完成后回调结果
     * @param requestTask 要等待的请求
     * @param callback 可空的结果回调
     */
    fun runRequests(requestTask: Array<out Deferred<Any>>, callback: ((List<Any>) -> Unit)?) {
        scope.launch {
            val result = runAll(*requestTask)
            // The callback runs on a Default dispatcher thread, and a null callback drops the
            // result.
            callback?.invoke(result)
        }
    }
}
