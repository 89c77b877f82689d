/*
 * Routes each Retrofit call to one of two executors, chosen by FMFExecutorType. Only MOSHI sends
 * it to FMFMoshiExecutor; FASTJSON, the default, and an explicitly passed null all go to
 * FMFFastJsonExecutor. Call and callback are forwarded unchanged, so results reach the caller only
 * through the callback. Overloads split by callback type: FMFResponseCallback for a typed object
 * and FMFStringCallback for a raw string. @JvmOverloads gives Java callers a two-argument form
 * that uses FASTJSON.
 */
package com.prirator.frame.httpclient

import com.prirator.frame.httpclient.callback.FMFResponseCallback
import com.prirator.frame.httpclient.callback.FMFStringCallback
import com.prirator.frame.httpclient.executor.FMFFastJsonExecutor
import com.prirator.frame.httpclient.executor.FMFMoshiExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import retrofit2.Call

object FMFHttpClientExecutor {

    @JvmStatic
    @JvmOverloads
    fun <T, K> executeAndSyncHandleData(call: Call<T>?, callback: FMFResponseCallback<K>?, executorType: FMFExecutorType? = FMFExecutorType.FASTJSON) {
        // Equality, not a null check, so any value other than MOSHI falls to the FastJson branch
        // below.
        if (executorType == FMFExecutorType.MOSHI) {
            FMFMoshiExecutor.executeAndSyncHandleData(call, callback)
        } else {
            FMFFastJsonExecutor.executeAndSyncHandleData(call, callback)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun <T, K> enqueue(call: Call<T>?, callback: FMFResponseCallback<K>?, executorType: FMFExecutorType? = FMFExecutorType.FASTJSON) {
        if (executorType == FMFExecutorType.MOSHI) {
            FMFMoshiExecutor.enqueue(call, callback)
        } else {
            FMFFastJsonExecutor.enqueue(call, callback)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun <T, K> execute(call: Call<T>?, callback: FMFResponseCallback<K>?, executorType: FMFExecutorType? = FMFExecutorType.FASTJSON) {
        if (executorType == FMFExecutorType.MOSHI) {
            FMFMoshiExecutor.execute(call, callback)
        } else {
            FMFFastJsonExecutor.execute(call, callback)
        }
    }


    /**
     * Differs from the enqueue above only by callback type, so a bare null callback literal in
     * Kotlin cannot pick between them without a cast.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> enqueue(call: Call<T>?, callback: FMFStringCallback?, executorType: FMFExecutorType? = FMFExecutorType.FASTJSON) {
       if (executorType == FMFExecutorType.MOSHI) {
           FMFMoshiExecutor.enqueue(call, callback)
       } else {
           FMFFastJsonExecutor.enqueue(call, callback)
       }
    }

    @JvmStatic
    @JvmOverloads
    fun <T> execute(call: Call<T>?, callback: FMFStringCallback?, executorType: FMFExecutorType? = FMFExecutorType.FASTJSON) {
        if (executorType == FMFExecutorType.MOSHI) {
            FMFMoshiExecutor.execute(call, callback)
        } else {
            FMFFastJsonExecutor.execute(call, callback)
        }
    }


}
