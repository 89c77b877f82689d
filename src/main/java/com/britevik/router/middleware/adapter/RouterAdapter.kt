/*
 * Defines the contract a router backend implements. It covers queries on whether an action or page
 * path is handled, and methods that dispatch actions, resolve paths to Intents or URL strings,
 * navigate from a Context or Fragment, and inject targets. RouteFacade reaches the installed
 * adapter through RouterAdapters.getAdapter() and calls canDispatch, canNavigate and inject on it.
 * The query methods and inject have default bodies, so an implementation only has to supply the
 * dispatch, resolve and navigate methods.
 */
package com.britevik.router.middleware.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.britevik.router.middleware.core.RouteCallback
import java.lang.reflect.InvocationTargetException

interface RouterAdapter {
    /**
     * RouteFacade.canNavigate returns this value, and forPage passes it to RouteBuilder, so with
     * the default false every path gets the same builder flag.
     */
    fun canDispatch(action: String): Boolean {
        return false
    }

    fun dispatchAction(action: String, isPending: Boolean, params: Bundle, objects: Map<String, Any>, context: Context?)

    fun canNavigate(path: String): Boolean {
        return false
    }

    fun resolveIntent(
        path: String,
        params: Bundle,
        objects: Map<String, Any>,
        flags: Int,
        context: Context?
    ): Intent

    fun resolveIntentAsync(
        path: String,
        params: Bundle,
        objects: Map<String, Any>,
        flags: Int,
        context: Context?,
        callback: ((Intent) -> Unit)
    )

    fun resolveUrl(
        path: String,
        params: Bundle,
        objects: Map<String, Any>,
        flags: Int,
        animIn: Int,
        animOut: Int
    ): String

    fun navigate(
        path: String,
        isPending: Boolean,
        params: Bundle,
        objects: Map<String, Any>,
        flags: Int,
        animIn: Int,
        animOut: Int,
        context: Context?,
        requestCode: Int,
        callback: RouteCallback?
    )

    fun navigateFragment(
        path: String,
        isPending: Boolean,
        params: Bundle,
        objects: Map<String, Any>,
        flags: Int,
        animIn: Int,
        animOut: Int,
        fragment: Fragment?,
        requestCode: Int,
        callback: RouteCallback?
    )

    /**
     * By default no path reports a redirect.
     */
    fun getRedirect(path: String): String? {
        return null
    }

    fun <T> navigateForResult(path: String, params: Bundle, objects: Map<String, Any>, callback: ((T) -> Unit))

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun inject(any: Any?) {
    }
}
