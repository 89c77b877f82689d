package com.prirator.frame.webview.utils

import com.prirator.frame.common.util.Logger2
import com.prirator.frame.webview.setting.WebViewSetting

object WebViewLogger {

    private const val TAG = "MicWebView"

    /**
     * Logs a debug message.
     */
    @JvmStatic
    fun logDebug(tag: String, message: String?) {
        if (isDebugEnabled) {
            // The tag is appended to TAG, so tag "Client" is logged as "MicWebViewClient".
            Logger2.debug(TAG + tag, message)
        }
    }

    @JvmStatic
    fun logError(tag: String?, msg: String?, tr: Throwable?) {
        // Unlike the other methods, this logs regardless of the debug flag and uses tag without
        // the TAG prefix.
        Logger2.errorWithThrowable(tag, msg, tr)
    }

    /**
     * Throws when debugging is enabled so the failure is noticed, otherwise only logs it.
     */
    @JvmStatic
    fun logFatal(tag: String, msg: String, tr: Throwable?) {
        if (isDebugEnabled) {
            throw RuntimeException(TAG + tag + " " + msg, tr)
        } else {
            Logger2.errorWithThrowable(TAG + tag, msg, tr)
        }
    }

    /**
     * Logs a verbose message.
     */
    @JvmStatic
    fun logVerbose(tag: String, message: String?) {
        if (isDebugEnabled) {
            Logger2.verbose(TAG + tag, message)
        }
    }

    /**
     * Logs a warning message.
     */
    @JvmStatic
    fun logWarn(tag: String, message: String?) {
        if (isDebugEnabled) {
            Logger2.info(TAG + tag, message)
        }
    }

    /**
     * Read on every call, so a change to WebViewSetting.debugEnabled applies immediately.
     */
    @JvmStatic
    val isDebugEnabled: Boolean
        get() = WebViewSetting.debugEnabled
}
