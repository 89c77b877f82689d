/*
 * Turns the framework's typed response into one of several abstract outcome callbacks. A null
 * result goes to onDataError. A BaseResponse first has syncErrorFields applied, and then its code
 * and message, with fallbacks, go to MicHttpClientHelper.onEnqueueSuccess together with this
 * callback. Any other type goes straight to onMicSuccess. Network failures are mapped to a code by
 * exception type, and response headers are passed to the helper for token saving. Subclasses
 * provide currentContext, which is used here only to look up message strings.
 */
package com.prirator.britevik.httpclient.callback

import android.content.Context
import com.prirator.frame.httpclient.callback.FMFResponseCallback
import com.prirator.britevik.httpclient.MicHttpClientHelper
import com.prirator.britevik.httpclient.R
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import okhttp3.Headers

abstract class BaseResponseCallback<T> : FMFResponseCallback<T>() {

    /**
     * Called when the response carries no usable data.
     */
    abstract fun onDataError(errorCode: String, errorMsg: String?)

    /**
     * 接口自定义错误回调
     * @return 错误已处理时返回true
     */
    abstract fun onBusinessOffline(errorCode: String, errorMsg: String?): Boolean

    /**
     * 请求成功时的回调。
     */
    abstract fun onMicSuccess(rspObj: T)

    abstract fun onAccountError(errorCode: String, errorMsg: String?)

    abstract val currentContext: Context?

    abstract fun onNetworkError(errorCode: Int, errorMsg: String?)

    /**
     * 子类可覆写此方法，默认返回false。
     */
    open fun ignoreCodeDefine(): Boolean {
        return false
    }

     override fun onSuccess(rspObj: T?) {
        if (rspObj == null) {
            onDataError(HttpResponseCodeDefine.ERROR_NO_CONTENT.toString(), MicHttpClientHelper.getString(currentContext, R.string.request_data_exception));
            return;
        }
        if (rspObj is BaseResponse) {
            val baseResponse = rspObj as BaseResponse
            // Runs before code and message are read, so the values passed on reflect the synced
            // fields.
            baseResponse.syncErrorFields()
            // A missing code becomes UNKNOWN's string form and a missing message the generic
            // data-exception text, so the helper never receives null for either.
            MicHttpClientHelper.onEnqueueSuccess(
                    baseResponse.code ?: HttpResponseCodeDefine.UNKNOWN.toString(),
                    baseResponse.message ?: MicHttpClientHelper.getString(currentContext, R.string.request_data_exception),
                    rspObj, this)
        } else {
            onMicSuccess(rspObj)
        }
    }

    override fun onNetworkError(errorCode: Int, throwable: Throwable) {
        // The caller's errorCode survives only for throwables not listed here; for example, a
        // SocketTimeoutException replaces it with ERROR_REQUEST_TIMEOUT.code. The message is the
        // no-internet text in every case.
        onNetworkError(
              when(throwable){
                  is SocketTimeoutException -> {
                      HttpResponseCodeDefine.ERROR_REQUEST_TIMEOUT.code
                  }
                  is UnknownHostException -> {
                      HttpResponseCodeDefine.ERROR_UNKNOWN_HOST.code
                  }
                  is SSLHandshakeException ->{
                      HttpResponseCodeDefine.ERROR_SSL_HANDSHAKE.code
                  }
                  is ConnectException ->{
                      HttpResponseCodeDefine.ERROR_CONNECT.code
                  }
                  else -> {
                      errorCode
                  }
              },
        MicHttpClientHelper.getString(currentContext, R.string.request_no_internet))
    }

    override fun onGetRspHeader(headers: Headers?) {
        MicHttpClientHelper.saveTokenFromHeader(headers)
    }
}
