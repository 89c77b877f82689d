package com.zennoza.library_camera

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import java.util.Locale

object CameraUtils {

    /** A context whose resources use the locale, or the context itself when there is none. */
    @JvmStatic
    fun setLocal(context: Context, locale: Locale?): Context {
        if (locale == null) return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun isTablet(context: Context?): Boolean {
        context ?: return false
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /** On a tablet the close button sits lower, clear of the status bar: its top margin is doubled. */
    @JvmStatic
    fun adjustView(view: View) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin *= 2
        view.layoutParams = params
    }
}
