/*
 * Fans application lifecycle events out to registered listeners. addCallback stores each listener
 * once, and each dispatch method calls the matching AppLifecycleListener method on every listener
 * in registration order.
 */
package app.lifecycle

import android.app.Application
import android.content.res.Configuration

object AppLifecycleDispatcher {

    var callbacks: ArrayList<AppLifecycleListener> = ArrayList()
        private set

    fun addCallback(callback: AppLifecycleListener) {
        // contains uses equals, so a listener equal to one already registered is skipped rather
        // than notified twice.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun dispatchConfigurationChanged(newConfig: Configuration) {
        callbacks.forEach { it.onConfigurationChanged(newConfig) }
    }

    fun dispatchAppCreate(application: Application) {
        callbacks.forEach { it.onAppCreate(application) }
    }

    fun dispatchLowMemory() {
        callbacks.forEach { it.onLowMemory() }
    }

    fun dispatchForeground(){
        callbacks.forEach{it.onForeground()}
    }

    fun dispatchTrimMemory(level: Int){
        callbacks.forEach{it.onTrimMemory(level) }
    }

    fun dispatchTerminate() {
        callbacks.forEach { it.onTerminate() }
    }


}
