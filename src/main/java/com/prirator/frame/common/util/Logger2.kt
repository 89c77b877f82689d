package com.prirator.frame.common.util

import android.util.Log
import app.config2.CommonConfig2

object Logger2 {
    /**
     * The flag is read once, when the object is first initialised; later changes to
     * CommonConfig2.isEnableLog are not picked up.
     */
    private val isEnableLog: Boolean = CommonConfig2.isEnableLog
    /**
     * A null msg is replaced with this placeholder so a line is still logged.
     */
    private const val EMPTY_MESSAGE = "log content is empty"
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
