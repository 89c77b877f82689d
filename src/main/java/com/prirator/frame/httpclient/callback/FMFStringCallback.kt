/*
 * Abstract receiver for the results of a request whose response is delivered as a raw string. It
 * covers success, failure with a string code, network error with an int code and throwable,
 * progress, and headers. The mutable call field can hold the Retrofit call.
 */
package com.prirator.frame.httpclient.callback

import okhttp3.Headers
import retrofit2.Call

abstract class FMFStringCallback {

    var call: Call<*>? = null

    /**
     * onSuccess  请求成功回调
     */
    abstract fun onSuccess(rspObj: String?)

    /**
     * onFailure 请求失败回调
     */
    abstract fun onFailure(errorCode: String, errorMsg: String?)

    abstract fun onNetworkError(errorCode: Int, throwable: Throwable)

    abstract fun onUpLoading(keyCode: String, uploadedBytes: Long, totalBytes: Long)

    abstract fun onDownLoading(downloadedBytes: Long, totalBytes: Long)

    /**
     * onGetRspHeader  返回http头信息
     */
    abstract fun onGetRspHeader(headers: Headers?)
}
