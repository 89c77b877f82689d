/*
 * Holds one process-wide boolean in a StateFlow that starts as false. setFlag writes it, enabled
 * reads it, and observeFlag pushes each value to a callback.
 */
package com.zennoza.tm.tminner.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 全局共享的布尔状态，可设置、读取，并可在 Activity 生命周期内订阅其变化。
 */
object FlagStateHolder {

//    hot stream 热数据流
    private val flag = MutableStateFlow(false)

    val flow: StateFlow<Boolean> = flag

    @JvmStatic
    val enabled: Boolean get() = flag.value

    @JvmStatic
    fun setFlag(value: Boolean) { flag.value = value }

    /** 在 Activity 的 lifecycleScope 中订阅状态，每次有值时回调；生命周期销毁时自动取消 */
    @JvmStatic
    fun observeFlag(activity: ComponentActivity, callback: (Boolean) -> Unit) {
        activity.lifecycleScope.launch {
            // StateFlow hands over the current value first and skips a new value equal to the last
            // one.
            flow.collect { isShowing ->
                callback(isShowing)
            }
        }
    }
}
