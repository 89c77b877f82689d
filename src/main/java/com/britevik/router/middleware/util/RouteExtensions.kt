/*
 * Turns a path string into a RouteBuilder through one of RouteFacade's factories, applies the
 * caller's configuration block to it, then starts it with or without a Context. Page helpers use
 * forCurrentTask, action helpers use forAction, fragment helpers use forFragment and the remaining
 * route helpers use forPath. The fragment helpers adapt a plain lambda into a RouteCallback that
 * acts only in onFragmentReady. The rest are string helpers for queries and URL checks, plus
 * validity and observe wrappers that delegate to InjectionHelper.
 */
package com.britevik.router.middleware.util

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.britevik.router.middleware.core.RouteBuilder
import com.britevik.router.middleware.core.RouteCallback
import com.britevik.router.middleware.core.RouteFacade
import com.therouter.router.Navigator

/**
 * Extension helpers for building and starting routes from path strings.
 */

fun String.openPage(context: Context, action: (RouteBuilder.() -> Unit) = {}) {
    // apply runs the block on the builder before start, so settings made in the block are in place
    // when start runs.
    RouteFacade.forCurrentTask(this).apply(action).start(context)
}



fun String.buildPage(action: RouteBuilder.() -> Unit = {}) {
    RouteFacade.forCurrentTask(this).apply(action).start()
}



fun String.openAction(context: Context, action: RouteBuilder.() -> Unit = {}) {
    RouteFacade.forAction(this).apply(action).start(context)
}

fun String.buildAction(action: RouteBuilder.() -> Unit = {}) {
    RouteFacade.forAction(this).apply(action).start()
}

fun String.openFragment(context: Context, callback: (Fragment.() -> Unit), action: RouteBuilder.() -> Unit = {}) {
    RouteFacade.forFragment(this).apply(action).start(context, object : RouteCallback {
        override fun onStart(path: String) {
        }

        override fun onFinish(path: String) {
        }

        // A null fragment is dropped silently, so the caller's lambda runs only with a real
        // Fragment as its receiver.
        override fun onFragmentReady(fragment: Fragment?) {
            if (fragment != null) {
                callback(fragment)
            }
        }

        override fun onStartForResult(path: String, requestCode: Int) {
        }

        override fun onError(path: String, throwable: Throwable) {
        }

        override fun onInterrupt(path: String, reason: String) {
        }

        override fun onArrive(path: String) {
        }

    })
}

fun String.buildFragment(callback: (Fragment.() -> Unit), action: RouteBuilder.() -> Unit = {}) {
    RouteFacade.forFragment(this).apply(action).start(object : RouteCallback {
        override fun onStart(path: String) {
        }

        override fun onFinish(path: String) {
        }

        override fun onFragmentReady(fragment: Fragment?) {
            if (fragment != null) {
                callback(fragment)
              }
        }

        override fun onStartForResult(path: String, requestCode: Int) {
        }

        override fun onError(path: String, throwable: Throwable) {
        }

        override fun onInterrupt(path: String, reason: String) {
        }

        override fun onArrive(path: String) {
        }

    })
}

/**
 * Uses & when the string already contains a query. Example: "a".appendQuery(mapOf("x" to "1", "y"
 * to "2")) gives "a?x=1&y=2", and "a?z=0" gives "a?z=0&x=1&y=2". Keys and values are not encoded,
 * and an empty map still appends the separator, so "a" gives "a?".
 */
fun String.appendQuery(params: Map<String, String>): String {
    val sep = if (contains("?")) "&" else "?"
    val query = params.entries.joinToString("&") { (k, v) -> "$k=$v" }
    return this + sep + query
}

/**
 * Trims whitespace first, then removes at most one slash from each end: " /a/b/ " becomes "a/b",
 * while "//a" becomes "/a".
 */
fun String.normalizePath(): String = trim().removePrefix("/").removeSuffix("/")


fun String.openWithCallback(callback: RouteCallback?, action: RouteBuilder.() -> Unit = {}) {
    RouteFacade.forPath(this).apply(action).start(callback)
}

fun String.buildLegacy(action: RouteBuilder.() -> Unit = {}) {
    RouteFacade.forPath(this).apply(action).start()
}

/**
 * String type checking extensions
 */

fun String.isNotBlank(): Boolean {
    return !this.isBlank()
}

fun Fragment.isFragmentValid(): Boolean {
    return InjectionHelper.tryInjectFragment(this)
}

fun FragmentActivity.isActivityValid(): Boolean {
    return InjectionHelper.tryInjectActivity(this)
}

fun <T : Any> T.isValid(): Boolean {
    return InjectionHelper.tryInject(this)
}

fun Fragment.observeFragment(
    onSuccess: Function0<Unit>? = null, 
    onError: Function1<Throwable, Unit>? = null
) {
    InjectionHelper.inject(this, onSuccess, onError)
}

fun FragmentActivity.observeActivity(
    onSuccess: Function0<Unit>? = null, 
    onError: Function1<Throwable, Unit>? = null
) {
    InjectionHelper.inject(this, onSuccess, onError)
}

/**
 * Joins the entries as key=value pairs with URL-encoded values.
 */
fun Navigator.getQueryString(): String {
    // Only the value passes through Uri.encode; the key is written as is.
    return getUrlWithParams { key, value -> "$key=${Uri.encode(value)}" }
}

fun String.isActionUrl(): Boolean {
    return this.startsWith("action://")
}

/**
 * Matches the text anywhere in the string, so both "app/fragment/home" and "a/fragments" count.
 */
fun String.isFragmentUrl(): Boolean {
    return this.contains("/fragment")
}
