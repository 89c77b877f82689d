package com.britevik.router.middleware.core

import android.content.Context
import android.content.Intent
import com.britevik.router.middleware.adapter.RouterAdapters
import java.lang.reflect.InvocationTargetException

/**
 * Entry points for creating [RouteBuilder]s and querying the installed router adapter.
 */
object RouteFacade {
    
    const val CATCH_ERROR_KEY = "router_catch_error"
    
    /**
     * Initiate routing for a page navigation.
     *
     * @param path The page route path
     * @return RouteBuilder for configuration
     */
    fun forPage(path: String): RouteBuilder {
        // The second argument comes from canNavigate, which queries the adapter's canDispatch, not
        // its canNavigate.
        return RouteBuilder(path, canNavigate(path))
    }


    
    /**
     * Initiate routing for an action.
     * 
     * @param action The action identifier
     * @return RouteBuilder for configuration
     */
    fun forAction(action: String): RouteBuilder {
        // Actions always pass true, without asking the adapter whether it can dispatch them.
        return RouteBuilder(action, true)
    }
    
    /**
     * Initiate routing for opening a page directly.
     *
     * @param path The target page path
     * @param context Android context for navigation
     * @param callback Callback invoked with the resolved Intent
     */
    fun openPage(path: String, context: Context, callback: ((Intent) -> Unit)) {
        RouteBuilder(path).startIntent(context, callback)
    }

    /**
     * Initiate routing for opening a page directly.
     *
     * @param path The target page path
     * @param callback Callback invoked with the resolved Intent
     */
    fun openPageWithCallback(path: String, callback: ((Intent) -> Unit)) {
        RouteBuilder(path).startIntent(callback)
    }

    /**
     * Initiate routing for a fragment retrieval.
     *
     * @param path The fragment route path
     * @return RouteBuilder for configuration
     */
    fun forFragment(path: String): RouteBuilder {
        // Unlike forPage, this never queries the adapter; forCurrentTask uses the different
        // pattern false, false, true.
        return RouteBuilder(path, false, true, false)
    }



    /**
     * Initiate routing for a path (generic entry point).
     * Auto-detects whether it's a page or action.
     * 
     * @param path The route path
     * @return RouteBuilder for configuration
     */
    @Deprecated(message = "use page(path: String) instead")
    fun forPath(path: String): RouteBuilder {
        // Behaves exactly like forPage, with the second argument taken from the adapter's
        // canDispatch.
        return RouteBuilder(path, canNavigate(path))
    }

    fun forCurrentTask(path: String): RouteBuilder {
        return RouteBuilder(path, false, false, true)
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun injectTarget(any: Any?) {
        RouterAdapters.getAdapter().inject(any)
    }

    /**
     * Returns the adapter's canDispatch result. The adapter's canNavigate is reached through
     * canHandle instead.
     */
    fun canNavigate(path: String): Boolean {
        val matched = RouterAdapters.getAdapter().canDispatch(path)
        return matched
    }

    fun canHandle(path: String): Boolean {
        val matched = RouterAdapters.getAdapter().canNavigate(path)
        return matched
    }


}
