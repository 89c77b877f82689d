/*
 * Holds one process-wide connection state in a MutableStateFlow, which the set methods change and
 * getCurrentState or getStateFlow read. collectState collects inside the owner's lifecycleScope
 * while the owner is at least minActiveState. registerListener instead calls a callback between
 * ON_START and ON_STOP and detaches itself on ON_DESTROY.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object StateFlowUtils {

    private val mutableState = MutableStateFlow(ConnectionState.DEFAULT)
    /**
     * This read-only view is what getStateFlow hands out, so only this object can emit values.
     */
    private val state: StateFlow<ConnectionState> = mutableState.asStateFlow()



    @JvmStatic
    fun collectState(
        lifecycleOwner: LifecycleOwner,
        minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
        action: (ConnectionState) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled whenever the owner drops below minActiveState and restarts
            // on return, and each restart receives the current value first.
            lifecycleOwner.repeatOnLifecycle(minActiveState) {
                getStateFlow().collect(action)
            }
        }

    }

    @JvmStatic
    fun getCurrentState(): ConnectionState {
        return mutableState.value
    }

    @JvmStatic
    fun registerListener(lifecycleOwner: LifecycleOwner, listener: StateListener) {
        var job: Job? = null
        val lifecycle = lifecycleOwner.lifecycle
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // The job runs in a standalone main-thread scope rather than the lifecycle
                    // scope, so only the ON_STOP and ON_DESTROY handlers end it.
                    job = CoroutineScope(Dispatchers.Main).launch {
                        listener.onStateChanged(getStateFlow().value)
                        getStateFlow().collect { state ->
                            listener.onStateChanged(state)
                        }
                    }
                }
                Lifecycle.Event.ON_STOP -> {
                    job?.cancel()
                    job = null
                }
                else -> {}
            }
        }
        lifecycle.addObserver(observer)

        // On destroy, this cancels any running job and removes both observers from the lifecycle.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    job?.cancel()
                    lifecycle.removeObserver(observer)
                    lifecycle.removeObserver(this)
                }
            }
        })
    }

    interface StateListener {
        fun onStateChanged(state: ConnectionState)
    }

    @JvmStatic
    fun setConnectFailed() {
        mutableState.value = ConnectionState.CONNECT_FAILED
    }

    @JvmStatic
    fun setConnecting() {
        mutableState.value = ConnectionState.CONNECTING
    }

    /**
     * Assigning a value equal to the current one emits nothing, because StateFlow ignores equal
     * values.
     */
    @JvmStatic
    fun setState(state: ConnectionState) {
        mutableState.value = state
    }

    @JvmStatic
    fun setDefault() {
        mutableState.value = ConnectionState.DEFAULT
    }

    fun getStateFlow(): StateFlow<ConnectionState> {
        return state
    }

}
