/*
 * Publishes the foreground flag as a StateFlow that starts false. It is set through setForeground
 * and read either at once or by a collection tied to an Activity's lifecycleScope. A StateFlow
 * skips repeats of the same value, so observers get the current value when they start and then
 * only changes.
 */
package com.zennoza.tm.tminner.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

object ForegroundState {
    private val foregroundFlow = MutableStateFlow(false)

    val foregroundState: StateFlow<Boolean> =
        foregroundFlow

    @JvmStatic
    fun isForeground(): Boolean {
        return foregroundState.value
    }

    /**
     * 监听前台状态变化与Activity生命周期绑定
     */
    @JvmStatic
    fun observeForeground(activity: ComponentActivity, callback: (Boolean) -> Unit) {
        // The collection is cancelled when the activity's lifecycle is destroyed, and each call
        // starts its own collector.
        activity.lifecycleScope.launch {
            foregroundState.collect(ForegroundCollector(callback))
        }
    }

    @JvmStatic
    fun setForeground(value: Boolean) {
        foregroundFlow.value = value
    }

    private class ForegroundCollector(
        private val callback: (Boolean) -> Unit,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            emitForeground(value)
        }

        private fun emitForeground(value: Boolean) {
            callback(value)
        }
    }
}
