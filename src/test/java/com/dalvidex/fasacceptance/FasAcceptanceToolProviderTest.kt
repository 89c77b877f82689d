/*
 * Turns analytics mode on in AnalyticsModeStore, then creates FasAcceptanceToolProvider under its
 * authority. After that it starts a plain Activity and expects the FloatWindow registered as
 * "acceptance" to be showing with its view attached. The mode is written before the provider is
 * created.
 */
package com.dalvidex.fasacceptance

import android.app.Activity
import android.view.View
import com.dalvidex.fasacceptance.floatwindow.FloatWindow
import devtools.analytics.AnalyticsModeStore
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/** With the dev tools' analytics mode on, the acceptance tool's provider puts its overlay over the first screen. */
@RunWith(RobolectricTestRunner::class)
class FasAcceptanceToolProviderTest {
    @Test fun analyticsModeShowsTheAcceptanceOverlay() {
        val app = RuntimeEnvironment.getApplication()
        AnalyticsModeStore.setAnalyticsMode(app, true)
        Robolectric.buildContentProvider(FasAcceptanceToolProvider::class.java).create("com.britevik.suppliers.fasacceptance.tool")
        Robolectric.buildActivity(Activity::class.java).setup()
        val overlay = FloatWindow.get("acceptance")!!
        assertTrue(overlay.isShowing)
        // The field named "view" is read by reflection; being attached means the overlay was
        // really added to a window, not only marked as showing.
        assertTrue(ReflectionHelpers.getField<View>(overlay, "view").isAttachedToWindow)
    }
}
