/*
 * Ties a BaseResponseCallback to a presenter, so results reach subclass code only while the
 * presenter's view is attached. While it is detached, success and each error are silently dropped.
 * Each outcome has an open WithViewAttached hook whose default forwards to onFailure, with network
 * codes turned into strings. Subclasses can override one case or handle them all in onFailure. The
 * context for message lookup comes from the view and is null when no view is present.
 */
package com.prirator.britevik.httpclient.callback

import android.content.Context
import mvp.BasePresenter

/**
 * Desc :
 *   绑定Presenter的请求回调，仅在View已绑定时分发结果
 */
abstract class ResponseCallbackWithMvp<T>(private val mvpPresenter: BasePresenter) : BaseResponseCallback<T>() {

    /**
     * 默认使用Presenter所绑定View的上下文
     */
    override val currentContext: Context?
        get() = mvpPresenter.view?.appContext

    override fun onMicSuccess(rspObj: T) {
        if (mvpPresenter.isViewAttached) {
            onSuccessWithViewAttached(rspObj)
        }
    }

    abstract fun onSuccessWithViewAttached(obj: T)

    override fun onBusinessOffline(errorCode: String, errorMsg: String?): Boolean {
        if (mvpPresenter.isViewAttached) {
            return onBusinessOfflineWithViewAttached(errorCode, errorMsg)
        }
        // A detached view yields false, so the business error is reported as unhandled.
        return false
    }

    open fun onBusinessOfflineWithViewAttached(errorCode: String, errorMsg: String?): Boolean {
        onFailure(errorCode, errorMsg)
        // By default the error is reported as unhandled after being forwarded to onFailure.
        return false
    }

    override fun onAccountError(errorCode: String, errorMsg: String?) {
        if (mvpPresenter.isViewAttached) {
            onAccountErrorWithViewAttached(errorCode, errorMsg)
        }
    }

    open fun onAccountErrorWithViewAttached(errorCode: String, errorMsg: String?) {
        onFailure(errorCode, errorMsg)
    }

    override fun onDataError(errorCode: String, errorMsg: String?) {
        if (mvpPresenter.isViewAttached) {
            onDataErrorWithViewAttached(errorCode, errorMsg)
        }
    }

    open fun onDataErrorWithViewAttached(errorCode: String, errorMsg: String?) {
        onFailure(errorCode, errorMsg)
    }

    override fun onNetworkError(errorCode: Int, errorMsg: String?) {
        if (mvpPresenter.isViewAttached) {
            onNetworkErrorWithViewAttached(errorCode, errorMsg)
        }
    }

    open fun onNetworkErrorWithViewAttached(errorCode: Int, errorMsg: String?) {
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
