package com.prirator.frame.common.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.core.view.WindowCompat

/**
 * Status bar height, colour and icon colour.
 */
object FMFStatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Colours the status bar; alpha (0..255) darkens the colour, 0 keeps it as it is. */
    @JvmStatic
    @JvmOverloads
    fun setStatusBarColor(activity: Activity?, color: Int, alpha: Int = 0) {
        val window = activity?.window ?: return
        val a = 1 - alpha / 255f
        window.statusBarColor = Color.argb(
            255, (Color.red(color) * a).toInt(), (Color.green(color) * a).toInt(), (Color.blue(color) * a).toInt()
        )
    }

    /** Dark status bar icons, for a light page behind them. */
    @JvmStatic
    fun setDarkIcons(activity: Activity?) = setLightStatusBar(activity, true)

    /** Light status bar icons, for a dark page behind them. */
    @JvmStatic
    fun setLightIcons(activity: Activity?) = setLightStatusBar(activity, false)

    private fun setLightStatusBar(activity: Activity?, light: Boolean) {
        val window = activity?.window ?: return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }

    @JvmStatic
    fun setFitsSystemWindows(activity: Activity?, fits: Boolean) {
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.getChildAt(0)?.fitsSystemWindows = fits
    }
}
