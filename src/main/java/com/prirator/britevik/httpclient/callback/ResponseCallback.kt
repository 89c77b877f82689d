/*
 * Gives BaseResponseCallback defaults in which every error outcome (business, account, data and
 * network) funnels into onFailure with its code as a string, and upload or download progress is
 * ignored. No context is supplied, so message lookups receive null.
 */
package com.prirator.britevik.httpclient.callback

import android.content.Context

/**
 * Des: http请求回调
 */
abstract class ResponseCallback<T> : BaseResponseCallback<T>() {
    override val currentContext: Context?
        get() = null
    override fun onBusinessOffline(errorCode: String, errorMsg: String?): Boolean {
        // Returning false reports the error as not handled, per the base contract.
        onFailure(errorCode, errorMsg)
        return false
    }

    override fun onAccountError(errorCode: String, errorMsg: String?) {
        onFailure(errorCode, errorMsg)
    }

    override fun onDataError(errorCode: String, errorMsg: String?) {
        onFailure(errorCode, errorMsg)
    }

    override fun onNetworkError(errorCode: Int, errorMsg: String?) {
        onFailure(errorCode.toString(), errorMsg)
    }

    /**
     * 当接口返回errorCode以及errorMsg字段时的错误回调。也可通过此回调统一处理网络错误
     * @param errorCode 错误码，不会为空
     * @param errorMsg 错误信息，可能为空
     */
    override fun onFailure(errorCode: String, errorMsg: String?) {}
    override fun onUpLoading(keyCode: String, uploadedBytes: Long, totalBytes: Long) {
    }

    override fun onDownLoading(downloadedBytes: Long, totalBytes: Long) {
    }
}
