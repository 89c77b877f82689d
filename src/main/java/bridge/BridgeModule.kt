/*
 * Base for bridge modules: subclasses give a name plus init and release hooks, collect event names
 * through addEvent, and register activity-result listeners with the shared MicWebManager.
 */
package bridge

import app.h5.H5Responder
import com.prirator.britevik.webview.jsbridge.MicWebManager
import jsbridge.ActivityResultListener

abstract class BridgeModule {
    private val events: MutableList<String> = ArrayList()

    abstract val name: String

    abstract fun init(h5BridgeContext: H5Responder)

    abstract fun release()

    fun addEvent(event: String) {
        events.add(event)
    }

    /**
     * Returns the backing list itself, so later addEvent calls show through it.
     */
    val eventList: List<String>
        get() = events

    fun addActivityEventListener(activityEventListener: ActivityResultListener) {
        MicWebManager.addListener(activityEventListener)
    }

    fun removeActivityEventListener(activityEventListener: ActivityResultListener) {
        MicWebManager.removeListener(activityEventListener)
    }
}
