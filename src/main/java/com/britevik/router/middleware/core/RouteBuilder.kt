/*
 * Collects a path and string parameters, then hands them to the adapter that RouterAdapters
 * returns. Each start overload ends in start(context, callback), which picks action, fragment or
 * page from the constructor flags; startIntent only resolves an Intent and hands it to the
 * caller's callback.
 */
package com.britevik.router.middleware.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.britevik.router.middleware.adapter.RouterAdapters

/**
 * One route being built: a page, an action (isAction) or a fragment to create (isFragment), with
 * its parameters. start hands it to the installed router adapter.
 */
class RouteBuilder(
    private val path: String,
    private val isAction: Boolean = false,
    private val isFragment: Boolean = false,
    private val currentTask: Boolean = false
) {
    private val params = Bundle()
    private val objects = HashMap<String, Any>()

    /**
     * Returns the builder for chaining; a repeated key replaces the earlier value.
     */
    fun addParam(key: String, value: String): RouteBuilder {
        params.putString(key, value)
        return this
    }

    fun start() {
        start(null, null)
    }

    fun start(context: Context) {
        start(context, null)
    }

    fun start(callback: RouteCallback?) {
        start(null, callback)
    }

    /**
     * The action branch takes no callback, and the fragment branch finds its host only when
     * context is a FragmentContextWrapper. A page keeps the current task only when currentTask is
     * set and a context is given; with currentTask true but no context, FLAG_ACTIVITY_NEW_TASK is
     * still passed.
     */
    fun start(context: Context?, callback: RouteCallback?) {
        val adapter = RouterAdapters.getAdapter()
        when {
            isAction -> adapter.dispatchAction(path, false, params, objects, context)
            isFragment -> adapter.navigateFragment(path, false, params, objects, 0, 0, 0,
                (context as? FragmentContextWrapper)?.fragment, -1, callback)
            else -> adapter.navigate(path, false, params, objects,
                if (!currentTask || context == null) Intent.FLAG_ACTIVITY_NEW_TASK else 0,
                0, 0, context, -1, callback)
        }
    }

    fun startIntent(context: Context, callback: ((Intent) -> Unit)) {
        RouterAdapters.getAdapter().resolveIntentAsync(path, params, objects, 0, context, callback)
    }

    fun startIntent(callback: ((Intent) -> Unit)) {
        RouterAdapters.getAdapter().resolveIntentAsync(path, params, objects, 0, null, callback)
    }
}
