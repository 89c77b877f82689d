/*
 * Keeps one process-wide foreground flag that starts false, so callers see background until
 * setForeground(true) runs.
 */
package com.zennoza.tm.tminner.util

/**
 * 全局前后台状态标记。
 * 用于 EndpointResolver 判断是否处于后台。
 */
object AppForeground {
    @Volatile
    private var isForeground = false

    @JvmStatic
    fun setForeground(foreground: Boolean) {
        isForeground = foreground
    }

    @JvmStatic
    fun isForeground(): Boolean = isForeground

    @JvmStatic
    fun isBackground(): Boolean = !isForeground
}
