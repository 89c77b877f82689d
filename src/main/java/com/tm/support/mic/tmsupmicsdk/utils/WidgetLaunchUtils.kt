package com.tm.support.mic.tmsupmicsdk.utils

import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents

/**
 * A launch that came from the home-screen widget: reported as a widget start.
 */
object WidgetLaunchUtils {
    @JvmStatic
    fun onWidgetLaunch() {
        AnalyticsEvents.trackSCompStart()
    }
}
