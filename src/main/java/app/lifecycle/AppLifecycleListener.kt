/*
 * Holds the callbacks that AppLifecycleDispatcher relays. Only onTerminate has a default empty
 * body, so implementers may leave it out.
 */
package app.lifecycle

import android.app.Application
import android.content.res.Configuration

interface AppLifecycleListener {

    fun onForeground()

    fun onConfigurationChanged(newConfig: Configuration)

    fun onTrimMemory(level: Int)

    fun onLowMemory()

    fun onAppCreate(application: Application)

    fun onTerminate() {}
}
