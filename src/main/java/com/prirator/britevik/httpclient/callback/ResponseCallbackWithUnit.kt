/*
 * Adapts the abstract response callback to optional lambdas: each event is forwarded to its
 * matching lambda, but only while checkMvp passes. Account, data and network errors that have no
 * lambda of their own fall back to onFailure, which checks again and then calls fail. The upload
 * and download lambdas default to no-ops, and every other lambda defaults to null.
 */
package com.prirator.britevik.httpclient.callback

import android.content.Context
import mvp.BasePresenter

abstract class ResponseCallbackWithUnit<T> @JvmOverloads constructor(private val mvpPresenter: BasePresenter?, //检查P是否已经detach,如果已经detach则不向界面给出回调
                                  private var success: ((T) -> Unit)? = null,
                                  private var fail: ((errorCode: String, errorMsg: String?) -> Unit)? = null,
                                  private var accountError: ((errorCode: String, errorMsg: String?) -> Unit)? = null,
                                  private var dataError: ((errorCode: String, errorMsg: String?) -> Unit)? = null,
                                  private var networkError: ((errorCode: Int, errorMsg: String?) -> Unit)? = null,
                                  private var serverError: ((errorCode: String, errorMsg: String?) -> Unit)? = null,
                                  private var uploading: ((keyCode: String, uploadedBytes: Long, totalBytes: Long) -> Unit)? = { _: String, _: Long, _: Long -> },
                                  private var downloading: ((downloadedBytes: Long, totalBytes: Long) -> Unit)? = { _: Long, _: Long -> },
                                  private var onBusinessOffline: ((errorCode: String, errorMsg: String?) -> Boolean)? = null,
                                  private var getContext: (() -> Context)? = null
) : BaseResponseCallback<T>() {


    // With no presenter this yields true, so a callback built without one always delivers its
    // events.
    private fun checkMvp() = mvpPresenter?.isViewAttached() ?: true

    // Uses the attached view's appContext first, then the getContext lambda, and is null when
    // neither is available.
    override val currentContext: Context? get() = mvpPresenter?.view?.appContext ?: getContext?.invoke()

    override fun onAccountError(errorCode: String, errorMsg: String?) {
        if (checkMvp()) {
            accountError?.invoke(errorCode, errorMsg)
            // When no specific handler is set, the error is routed to the generic failure handler.
            if (accountError == null) {
                onFailure(errorCode, errorMsg)
            }
        }
    }

    override fun onBusinessOffline(errorCode: String, errorMsg: String?): Boolean {
        if (checkMvp()) {
            // A set handler's Boolean is returned directly; without one, onFailure runs and false
            // is returned. A detached view also yields false with no callback.
            onBusinessOffline?.also { return it.invoke(errorCode, errorMsg) }
                ?: onFailure(errorCode, errorMsg)
        }
        return false
    }

    override fun onDataError(errorCode: String, errorMsg: String?) {
        if (checkMvp()) {
            dataError?.invoke(errorCode, errorMsg)
            if (dataError == null) {
                onFailure(errorCode, errorMsg)
            }
        }
    }

    override fun onDownLoading(downloadedBytes: Long, totalBytes: Long) {
        if (checkMvp()) {
            // Progress is dropped silently once the view detaches.
            downloading?.invoke(downloadedBytes, totalBytes)
        }
    }

    override fun onFailure(errorCode: String, errorMsg: String?) {
        if (checkMvp()) {
            fail?.invoke(errorCode, errorMsg)
        }
    }

    override fun onMicSuccess(obj: T) {
        if (checkMvp()) {
            success?.invoke(obj)
        }
    }

    override fun onNetworkError(errorCode: Int, errorMsg: String?) {
        if (checkMvp()) {
            networkError?.invoke(errorCode, errorMsg)
            if (networkError == null) {
                // The Int code becomes its decimal string, so 404 reaches fail as "404".
                onFailure(errorCode.toString(), errorMsg)
            }
        }
    }

    override fun onUpLoading(keyCode: String, uploadedBytes: Long, totalBytes: Long) {
        if (checkMvp()) {
            uploading?.invoke(keyCode, uploadedBytes, totalBytes)
        }
    }

}
