/*
 * Shows one floating button over the app that opens or closes the WebView config screen, and keeps
 * an on/off flag for this tool in shared preferences. show inflates the button against the
 * application context and registers it under a tag. The close icon dismisses the window by that
 * tag, finishes the config screen if it is on top and stores the flag as off.
 */
package com.britevik.devtools.webview

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.BounceInterpolator
import com.dalvidex.fasacceptance.floatwindow.FloatWindow
import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.dp2Px
import com.britevik.devtools.R
import com.britevik.devtools.util.SharedPrefsUtil
import click.setUnShakeClick

/**
 * Process-wide guard read and set inside the synchronized show, so a second call finds it true and
 * adds no second window.
 */
private var floatShown: Boolean = false

object WebviewFloatWindow {
    fun setConfigEnabled(context: Context?, enable: Boolean) {
        SharedPrefsUtil.put(context, "enable_webview_config", enable)
    }

    /**
     * Reads the stored flag, which is false when it was never set.
     */
    fun isConfigEnabled(context: Context?) = SharedPrefsUtil.get(context, "enable_webview_config", false) as Boolean


    private fun toggleConfigActivity(view: View) {
        val stackManager = ActivityStackManager
        // A click finishes the config screen when it is on top, and otherwise starts it from
        // whatever activity is on top. With no tracked activity, nothing happens.
        if(stackManager.topActivity is WebviewConfigActivity) {
            stackManager.topActivity?.finish()
        } else {
            stackManager.topActivity?.let { activity ->
                activity.startActivity(Intent(activity, WebviewConfigActivity::class.java))
            }
        }
    }

    @Synchronized
    fun show(context: Context?) {
        if(floatShown || context == null)
            return
        floatShown = true
        val application = context.applicationContext as Application
        val view = LayoutInflater.from(application).inflate(R.layout.U1, null)
        val closeIcon = view.findViewById<View>(R.id.X2)
        view.setUnShakeClick {
            toggleConfigActivity(it)
        }
        closeIcon.setOnClickListener {
            onCloseClick(context, it)
        }

        FloatWindow.with(application).setView(view)
            .setX(dp2Px(50f))
            .setY(dp2Px(50f)).setMaxX(DensityUtil.getScreenWidth(application) - dp2Px(50f))
            .setRatio(1, 0.8f)
            .setGravity(Gravity.LEFT)
            .setAnimation(500, BounceInterpolator())
            .setDraggable(false)
            .setTag("control_webview").show()
    }

    private fun onCloseClick(context: Context, view: View) {
        val stackManager = ActivityStackManager
        if(stackManager.topActivity is WebviewConfigActivity) {
            stackManager.topActivity?.finish()
        }
        FloatWindow.tag("control_webview").dismiss()
        setConfigEnabled(context, false)
    }
}
