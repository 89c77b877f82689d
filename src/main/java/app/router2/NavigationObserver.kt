package app.router2

import android.app.Activity

/**
 * Navigation observer; every callback does nothing by default
 */
open class NavigationObserver {

    /**
     * Every callback is an empty no-op, so subclasses override only the ones they need.
     */
    open fun onCreate(navigator: com.therouter.router.e, activity: Activity) {}

    open fun onStart(navigator: com.therouter.router.e) {}

    open fun onFinish(navigator: com.therouter.router.e) {}

    open fun onActivityResult(navigator: com.therouter.router.e, result: Int) {}
}
