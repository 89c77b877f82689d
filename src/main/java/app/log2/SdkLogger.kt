/*
 * Forwards messages to android.util.Log at debug, info, warn and error level, either under the
 * fixed TAG or under a tag the caller passes in. Every one of the eight methods checks the shared
 * isEnabled flag first, so setting it to false silences them all.
 */
package app.log2

import android.util.Log

/**
 * 统一日志管理类
 *
 */
object SdkLogger {
    private const val TAG = "ACME_SDK"

    /**
     * 全局日志开关，默认开启
     */
    var isEnabled: Boolean = true


    fun debug(message: String) {
        if (isEnabled) Log.d(TAG, message)
    }

    fun info(message: String) {
        if (isEnabled) Log.i(TAG, message)
    }

    fun warn(message: String) {
        if (isEnabled) Log.w(TAG, message)
    }

    fun error(message: String) {
        if (isEnabled) Log.e(TAG, message)
    }

    fun debug(tag:String, message: String) {
        if (isEnabled) Log.d(tag, message)
    }

    fun info(tag:String, message: String) {
        if (isEnabled)  Log.i(tag, message)
    }

    fun warn(tag:String, message: String) {
        if (isEnabled)  Log.w(tag, message)
    }

    fun error(tag:String, message: String) {
        if (isEnabled) Log.e(tag, message)
    }

}
