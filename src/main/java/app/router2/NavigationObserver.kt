/*
 * Subclasses override any of the four hooks; each hook takes the Navigator, onCreate also gets the
 * activity, and onActivityResult also gets an Int result.
 */
package app.router2

import android.app.Activity

/**
 * Navigation observer; every callback does nothing by default
 */
open class NavigationObserver {

    open fun onCreate(navigator: com.therouter.router.Navigator, activity: Activity) {}

    open fun onStart(navigator: com.therouter.router.Navigator) {}

    open fun onFinish(navigator: com.therouter.router.Navigator) {}

    open fun onActivityResult(navigator: com.therouter.router.Navigator, result: Int) {}
}
