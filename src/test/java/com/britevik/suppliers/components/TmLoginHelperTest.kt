/*
 * Checks that TmLoginHelper.stopRefreshing ends the widget's scheduled refresh work. The test
 * binds widget 7, schedules its refresh through RefreshWork, stops it, and then expects every work
 * under RefreshWork.TAG to be finished.
 */
package com.britevik.suppliers.components

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Looper
import androidx.work.WorkManager
import com.britevik.suppliers.Start
import com.britevik.suppliers.appwidget.RefreshWork
import com.britevik.suppliers.appwidget.SupplierInfoAppWidgetProvider
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The account side's stop of the home-screen widget's refresh (as after a logout). */
@RunWith(RobolectricTestRunner::class)
class TmLoginHelperTest {
    /**
     * Resets the shared widget id after each test, so later tests do not see widget 7.
     */
    @After fun forgetWidget() {
        RefreshWork.widgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    }

    @Test fun stopRefreshingLeavesNoRefreshPending() {
        val app = RuntimeEnvironment.getApplication()
        Start.host(app)   // the process start's providers, WorkManager's among them
        val manager = AppWidgetManager.getInstance(app)
        shadowOf(manager).setAllowedToBindAppWidgets(true)
        manager.bindAppWidgetIdIfAllowed(7, ComponentName(app, SupplierInfoAppWidgetProvider::class.java))   // a placed widget
        RefreshWork.widgetId = 7
        RefreshWork.scheduleRefresh(app)   // the widget's next refresh, five minutes on
        TmLoginHelper().stopRefreshing()
        shadowOf(Looper.getMainLooper()).idle()
        val works = { WorkManager.getInstance(app).getWorkInfosByTag(RefreshWork.TAG).get() }
        waitUntil { works().all { it.state.isFinished } }
        // The isNotEmpty check matters because all is true on an empty list. Without it, a refresh
        // that was never scheduled would pass.
        assertTrue(works().toString(), works().isNotEmpty() && works().all { it.state.isFinished })
    }
}
