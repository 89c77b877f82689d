/*
 * Tracks whether the whole app process is in the foreground by observing ProcessLifecycleOwner,
 * keeping the answer in a shared flag and pushing each change to listeners registered by string
 * key. observeAppLifecycle attaches the observer; after that onResume and onPause flip the flag,
 * and the other callbacks only log.
 */
package com.britevik.suppliers.components.manager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.prirator.frame.common.util.Logger2

/**
 * 监听应用生命周期
 */
class AppLifecycleManager : DefaultLifecycleObserver {
    companion object {
        @Volatile
        var isForeground: Boolean = false
            private set

        /**
         * Keyed by a caller-chosen string, so adding with an existing key replaces that listener
         * rather than adding a second one.
         */
        private var listeners = HashMap<String, (Boolean) -> Unit>()

        fun addListener(key: String, listener: (Boolean) -> Unit) {
            listeners[key] = listener
        }

        fun removeListener(key: String) {
            listeners.remove(key)
        }
    }

    fun observeAppLifecycle() {
        ProcessLifecycleOwner.get().lifecycle.run {
            // Removing first keeps a single registration if this is called again; on adding, the
            // lifecycle replays events up to its current state, so an already resumed process
            // triggers onResume here.
            removeObserver(this@AppLifecycleManager)
            addObserver(this@AppLifecycleManager)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        Logger2.d("ProcessLifecycleOwner", "onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger2.d("ProcessLifecycleOwner", "onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger2.d("ProcessLifecycleOwner", "onResume")
        // The guard fires listeners once per foreground change, not on every repeated resume.
        if (!isForeground) {
            isForeground = true
            listeners.forEach {
                it.value(true)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        Logger2.d("ProcessLifecycleOwner", "onPause")
        if (isForeground) {
            isForeground = false
            listeners.forEach {
                it.value(false)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger2.d("ProcessLifecycleOwner", "onStop")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger2.d("ProcessLifecycleOwner", "onDestroy")
    }
}
