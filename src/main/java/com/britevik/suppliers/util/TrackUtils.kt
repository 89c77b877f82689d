package com.britevik.suppliers.util

import android.content.Context
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

object TrackUtils {

    /** Logs the event with the tapped element's label (a string resource) as its T0000 value. */
    @JvmStatic
    fun trackEvent(context: Context?, eventId: String, labelRes: Int) {
        AnalyticsHelper.logEvent(eventId, "T0000", context?.getString(labelRes).orEmpty())
    }
}
