/*
 * Writes log lines to android.util.Log at verbose, debug, info, warn and error levels, behind a
 * single on/off switch. Every logging entry point, instance or companion, ends in one of the seven
 * tagged companion functions. These write only while isEnableLog is true and put EMPTY_MESSAGE in
 * place of a null message. Instance methods pass the tag fixed at construction, and the
 * one-argument companion methods use DEFAULT_TAG. Throwable overloads log the throwable's own
 * message, so a null throwable still gives an EMPTY_MESSAGE error line while logging is enabled.
 */
package com.prirator.frame.common.util

import android.util.Log
import app.config2.CommonConfig2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Logs through android.util.Log. Used two ways: statically with a tag per call
 * (Logger2.info(tag, msg)), or as an instance that carries its tag (Logger2(tag).info(msg)).
 */
class Logger2(private val tag: String?) {

    /**
     * Tags lines with the class's simple name, so Logger2(Foo::class.java) logs under "Foo".
     */
    constructor(clazz: Class<*>) : this(clazz.simpleName)

    /**
     * Each alias forwards this instance's tag to the companion function of the same level; inside
     * the class these unqualified names resolve to the two-argument companion overloads.
     */
    fun v(msg: String?) = verbose(tag, msg)
    fun verbose(msg: String?) = verbose(tag, msg)
    fun debug(msg: String?) = debug(tag, msg)
    fun info(msg: String?) = info(tag, msg)
    fun i(msg: String?) = info(tag, msg)
    fun log(msg: String?) = info(tag, msg)
    fun logMessage(msg: String?) = info(tag, msg)
    fun logStatus(msg: String?) = info(tag, msg)
    fun logTrace(msg: String?) = debug(tag, msg)
    fun warn(msg: String?) = warn(tag, msg)
    fun error(msg: String?) = error(tag, msg)
    /**
     * This overload keeps the caller's message, while the throwable-only overloads use
     * throwable.message instead.
     */
    fun error(msg: String?, throwable: Throwable?) = errorWithThrowable(tag, msg, throwable)
    fun error(throwable: Throwable?) = logException(throwable)
    fun e(msg: String?) = error(tag, msg)
    fun e(throwable: Throwable?) = logException(throwable)
    fun logError(msg: String?) = error(tag, msg)
    fun logError(throwable: Throwable?) = logException(throwable)
    fun logErrorMessage(msg: String?) = error(tag, msg)
    fun logFailure(msg: String?) = error(tag, msg)
    fun exception(throwable: Throwable?) = logException(throwable)
    fun logThrowable(throwable: Throwable?) = logException(throwable)
    fun report(throwable: Throwable?) = logException(throwable)
    fun trace(throwable: Throwable?) = logException(throwable)
    /**
     * A throwable without a message, or a null throwable, is logged as EMPTY_MESSAGE; the stack
     * trace is attached only when a throwable is given.
     */
    fun logException(throwable: Throwable?) = errorWithThrowable(tag, throwable?.message, throwable)

    companion object {
        private const val DEFAULT_TAG = "Logger2"
        /**
         * Read once, when the class is first initialised; later changes to
         * CommonConfig2.isEnableLog are not picked up, only setEnabled changes it.
         */
        private var isEnableLog: Boolean = CommonConfig2.isEnableLog()
        private const val EMPTY_MESSAGE = "log content is empty"

        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            // Every write checks this flag, so the change applies at once to all instances and
            // static calls.
            isEnableLog = enabled
        }

        /** Runs log file work off the calling thread. */
        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        /** Whether the IM link is up. */
        @JvmStatic
        var connected: Boolean = false

        // These are not @JvmStatic, so Java code reaches them through Logger2.Companion; all of
        // them log under DEFAULT_TAG.
        fun debug(msg: String?) = debug(DEFAULT_TAG, msg)
        fun info(msg: String?) = info(DEFAULT_TAG, msg)
        fun warn(msg: String?) = warn(DEFAULT_TAG, msg)
        fun error(msg: String?) = error(DEFAULT_TAG, msg)
        fun log(msg: String?) = info(DEFAULT_TAG, msg)

        @JvmStatic
        fun log(tag: String?, msg: String?) = info(tag, msg)
        @JvmStatic
        fun v(tag: String?, msg: String?) = verbose(tag, msg)
        @JvmStatic
        fun d(tag: String?, msg: String?) = debug(tag, msg)
        @JvmStatic
        fun i(tag: String?, msg: String?) = info(tag, msg)
        @JvmStatic
        fun w(tag: String?, msg: String?) = warn(tag, msg)
        @JvmStatic
        fun w(tag: String?, msg: String?, throwable: Throwable?) = warnWithThrowable(tag, msg, throwable)
        @JvmStatic
        fun e(tag: String?, msg: String?) = error(tag, msg)
        @JvmStatic
        fun e(tag: String?, msg: String?, throwable: Throwable?) = errorWithThrowable(tag, msg, throwable)

        @JvmStatic
        fun verbose(tag: String?, msg: String?){
            if(isEnableLog){
                Log.v(tag, msg ?: EMPTY_MESSAGE)
            }
        }
        @JvmStatic
        fun info(tag: String?, msg: String?) {
            if(isEnableLog){
                Log.i(tag,  msg ?: EMPTY_MESSAGE)
            }
        }
        @JvmStatic
        fun warnWithThrowable(tag: String?, msg: String?, throwable: Throwable?) {
            if(isEnableLog){
                Log.w(tag, msg ?: EMPTY_MESSAGE, throwable)
            }
        }
        @JvmStatic
        fun warn(tag: String?, msg: String?) {
            if(isEnableLog){
                Log.w(tag, msg ?: EMPTY_MESSAGE)
            }
        }

        @JvmStatic
        fun debug(tag: String?, msg: String?) {
            if(isEnableLog){
                Log.d(tag, msg ?: EMPTY_MESSAGE)
            }
        }

        @JvmStatic
        fun error(tag: String?, msg: String?) {
            if(isEnableLog){
                Log.e(tag, msg ?: EMPTY_MESSAGE)
            }
        }

        @JvmStatic
        fun errorWithThrowable(tag: String?, msg: String?, throwable: Throwable?) {
            if(isEnableLog){
                Log.e(tag, msg ?: EMPTY_MESSAGE, throwable)
            }
        }
    }
}
