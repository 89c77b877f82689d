/*
 * Walks a Context's ContextWrapper base contexts to the nearest Activity, returning null when the
 * chain ends elsewhere.
 */
package com.dorridex.ui.components.toast.internal

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Traverses the Context chain looking for the nearest [Activity]. */
internal fun Context.findActivity(): Activity? {
    var ctx: Context? = this
    while (ctx != null) {
        // Activity is tested first because Activity itself extends ContextWrapper.
        when (ctx) {
            is Activity -> return ctx
            is ContextWrapper -> ctx = ctx.baseContext
            else -> return null
        }
    }
    return null
}
