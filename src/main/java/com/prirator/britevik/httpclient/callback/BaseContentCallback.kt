/*
 * Bridges a string-based HTTP callback to typed handlers. A null or empty body is reported through
 * onDataError, and any other body is handed to MicHttpClientHelper.onEnqueueSuccess together with
 * this callback. Network failures and response headers also go through that helper, for message
 * lookup and token saving. Subclasses supply the lookup context and the typed handlers.
 */
package com.prirator.britevik.httpclient.callback

import android.content.Context
import com.prirator.frame.httpclient.callback.FMFStringCallback
import com.prirator.britevik.httpclient.MicHttpClientHelper
import com.prirator.britevik.httpclient.R
import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine
import java.lang.reflect.ParameterizedType
import okhttp3.Headers

/**
 * Description : 该类为承载泛型的回调参数，但有少量方法不依赖泛型。主要是为更灵活的应用与实现功能
 *               分隔出来。
 */

abstract class BaseContentCallback<K> : FMFStringCallback() {
    /**
     * 仅支持带一个泛型参数
     */
    fun getGenericClassInfo(any: Any): Class<*> {
        // Reads K from the direct superclass of any's class, so an instance of object :
        // BaseContentCallback<User>() yields User's Class; a superclass without type arguments
        // fails the ParameterizedType cast, and an argument such as List<User> fails the Class
        // cast.
        val type = (any.javaClass.genericSuperclass as ParameterizedType)
                .actualTypeArguments[0]
        return type as Class<*>
    }

    override fun onSuccess(rspObj: String?) {
        if (rspObj == null || rspObj.isEmpty()) {
            // An empty string counts as no content, and content is null because nothing was
            // parsed.
            onDataError(HttpResponseCodeDefine.ERROR_NO_CONTENT.toString(), MicHttpClientHelper.getString(currentContext, R.string.request_data_exception), null)
            return
        }
        MicHttpClientHelper.onEnqueueSuccess(rspObj, this)
    }

    override fun onNetworkError(errorCode: Int, throwable: Throwable) {
        // The throwable is not inspected here, so every network failure gets the same no-internet
        // message with the caller's code.
        onNetworkError(errorCode, MicHttpClientHelper.getString(currentContext, R.string.request_no_internet))
    }

    override fun onGetRspHeader(headers: Headers?) {
        MicHttpClientHelper.saveTokenFromHeader(headers)
    }

    /**
     * Called when the response carries no usable data.
     */
    abstract fun onDataError(errorCode: String, errorMsg: String?, content: K?)

    /**
     * 接口自定义错误回调
     * @return 错误已处理时返回true
     */
    abstract fun onBusinessOffline(errorCode: String, errorMsg: String?): Boolean

    /**
     * 接口返回错误码时的回调。
     *
     * @param content 注意这里的content可能为NULL
     */
    abstract fun onFailure(errorCode: String, errorMsg: String?, content: K?)

    abstract fun onAccountError(errorCode: String, errorMsg: String?)

    abstract val currentContext: Context?

    abstract fun onNetworkError(errorCode: Int, errorMsg: String?)

    abstract fun onMicSuccess(content: K)

}
