package com.britevik.suppliers.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import com.britevik.suppliers.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The home-screen widget: the host's configure step accepts the widget, draws it with the refresh time and keeps its id
 * for the refresh work. (The provider's update then schedules the next refresh with WorkManager, which these runs
 * don't initialize and whose database can't open under Robolectric on Arm: not tested.)
 */
@RunWith(RobolectricTestRunner::class)
class SupplierInfoAppWidgetProviderTest {
    @After fun forgetWidget() {
        RefreshWork.widgetId = AppWidgetManager.INVALID_APPWIDGET_ID // process-wide: later tests place no widget
    }

    @Test fun configuredWidgetIsAcceptedAndDrawn() {
        val app = RuntimeEnvironment.getApplication()
        val manager = AppWidgetManager.getInstance(app)
        val host = shadowOf(manager)
        host.setAllowedToBindAppWidgets(true)
        val widgetId = 7
        assertTrue(manager.bindAppWidgetIdIfAllowed(widgetId, ComponentName(app, SupplierInfoAppWidgetProvider::class.java)))

        val configure = Robolectric.buildActivity(SupplierAppWidgetConfigure::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).create().get()
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        assertEquals(widgetId, shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(configure.isFinishing)
        assertEquals(widgetId, RefreshWork.widgetId)
        val label = host.getViewFor(widgetId).findViewById<TextView>(R.id.Ru0)
        assertTrue(label.text.toString(), label.text.matches(Regex("Updated \\d\\d-\\d\\d \\d\\d:\\d\\d")))
    }
}
