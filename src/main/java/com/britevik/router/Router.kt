/*
 * Gives app code its entry point to routing: the companion forwards setup and route registration
 * to RouterCore, and the singleton builds RouteMeta objects and opens them against an Activity,
 * Fragment or plain Context. Every instance method goes through RouterCore.getInstance, so
 * RouterCore.init must run first or a RouterException is thrown.
 */
package com.britevik.router

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import callback.CallbackHolder
import route.RouteMeta

class Router {

    fun clearHook() {
        CallbackHolder.setCallback(null)
    }

    /**
     * Invokes the held callback, if any, and then clears it, so a second call does nothing until a
     * new callback is set.
     */
    fun runCallbackAndClear() {
        CallbackHolder.getCallback()?.invoke()
        clearHook()
    }

    companion object {

        @Volatile
        private var instance: Router? = null

        fun init(application: Application) {
            RouterCore.init(application)
        }

        /**
         * Double-checked locking on the volatile field keeps concurrent first calls from creating
         * two Routers.
         */
        fun getInstance() =
                instance
                        ?: synchronized(Router::class.java) {
                            instance ?: Router().also { instance = it }
                        }

        fun registerRoute(schemeName: String, getClass: () -> Class<*>?) {
            RouterCore.registerRoute(schemeName, getClass)
        }

        fun clearRouteCache() {
            RouterCore.clearRouteCache()
        }
    }

    fun createRouteMeta(scheme: String) = RouterCore.getInstance().createRouteMeta(scheme)

    fun build(scheme: String) = createRouteMeta(scheme)

    fun route() = this

    fun buildIntent(context: Context, routeMeta: RouteMeta) = RouterCore.getInstance().buildIntent(context, routeMeta)

    /**
     * A requestCode of -1 makes RouterCore start the activity without asking for a result.
     */
    fun openActivity(activity: Activity?, routeMeta: RouteMeta) = RouterCore.getInstance().openActivity(activity, routeMeta, -1)

    fun openActivityForResult(activity: Activity?, routeMeta: RouteMeta, requestCode: Int) = RouterCore.getInstance().openActivity(activity, routeMeta, requestCode)

    fun openContext(context: Context?, routeMeta: RouteMeta) = RouterCore.getInstance().openContext(context, routeMeta)

    fun openFragment(fragment: Fragment?, routeMeta: RouteMeta) = RouterCore.getInstance().openFragment(fragment, routeMeta, -1)

    fun openFragmentForResult(fragment: Fragment?, routeMeta: RouteMeta, requestCode: Int) = RouterCore.getInstance().openFragment(fragment, routeMeta, requestCode)


}
