/*
 * Routes account, business-offline, data and network errors into both onFailure overloads, calling
 * the two-argument one first and then the three-argument one. Only data errors pass their content;
 * the others pass null. Both failure overloads and the progress hooks are empty, so a subclass
 * overrides only what it needs, and currentContext is always null.
 */
package com.prirator.britevik.httpclient.callback

import android.content.Context

abstract class ResponseContentCallback<T>: BaseContentCallback<T>() {

    override fun onAccountError(errorCode: String, errorMsg: String?) {
        onFailure(errorCode, errorMsg)
        onFailure(errorCode, errorMsg, null)
    }

    override fun onBusinessOffline(errorCode: String, errorMsg: String?): Boolean {
        onFailure(errorCode, errorMsg)
        onFailure(errorCode, errorMsg, null)
        // Always reports the offline event as unhandled after notifying the failure handlers.
        return false

    }

    override fun onDataError(errorCode: String, errorMsg: String?, content: T?) {
        onFailure(errorCode, errorMsg);
        onFailure(errorCode, errorMsg, content);
    }

    override val currentContext: Context? = null

    override fun onDownLoading(downloadedBytes: Long, totalBytes: Long) {
    }

    override fun onFailure(errorCode: String, errorMsg: String?) {
    }


    override fun onNetworkError(errorCode: Int, errorMsg: String?) {
        // The Int code is passed to both overloads as its decimal string.
        onFailure(errorCode.toString(), errorMsg);
        onFailure(errorCode.toString(), errorMsg, null);
    }


    override fun onUpLoading(keyCode: String, uploadedBytes: Long, totalBytes: Long) {
    }

    override fun onFailure(errorCode: String, errorMsg: String?, content: T?) {
    }
}
