/*
 * Loads the icon font from the app's assets on the first getTypeface call, then returns that
 * cached Typeface on later calls.
 */
package com.britevik.suppliers.components.manager

import android.graphics.Typeface
import app.App

object IconTypeface {

    private var cachedTypeface: Typeface? = null

    @JvmStatic
    fun getTypeface(): Typeface {
        return cachedTypeface ?: Typeface.createFromAsset(App.getAppContext().assets, "fonts/micon-app.ttf").also {
            cachedTypeface = it
        }
    }
}
