/*
 * Sends HTTP client log calls to Logger2 under one fixed tag, moving the caller's tag into the
 * message text, so d("Req", "ok") logs "FMFHttpClientLog=>Req=>ok". A null tag or message appears
 * as "null" through the string template.
 */
package com.prirator.frame.httpclient.util

import com.prirator.frame.common.util.Logger2

import kotlin.jvm.JvmStatic

/** Http Client专用Log工具 */
object FMFHttpClientLogUtil {

    /** LOG-TAG */
    private const val HTTP_CLIENT_LOG_TAG = "FMFHttpClientLog"

    /** D */
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Logger2.d(HTTP_CLIENT_LOG_TAG, "FMFHttpClientLog=>$tag=>$msg")
    }

    /** E */
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Logger2.e(HTTP_CLIENT_LOG_TAG, "FMFHttpClientLog=>$tag=>$msg")
    }

    /** I */
    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Logger2.i(HTTP_CLIENT_LOG_TAG, "FMFHttpClientLog=>$tag=>$msg")
    }

    /** V */
    @JvmStatic
    fun v(tag: String?, msg: String?) {
        Logger2.v(HTTP_CLIENT_LOG_TAG, "FMFHttpClientLog=>$tag=>$msg")
    }

    /** W */
    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Logger2.w(HTTP_CLIENT_LOG_TAG, "FMFHttpClientLog=>$tag=>$msg")
    }

    /** E */
    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        // The throwable overloads pass tr on unchanged, so the stack trace is logged with the
        // prefixed message.
        Logger2.e(HTTP_CLIENT_LOG_TAG, "FMFHttpClientLog=>$tag=>$msg", tr)
    }

    /** W */
    @JvmStatic
    fun w(tag: String?, msg: String?, tr: Throwable?) {
        Logger2.w(HTTP_CLIENT_LOG_TAG, "FMFHttpClientLog=>$tag=>$msg", tr)
    }

}
