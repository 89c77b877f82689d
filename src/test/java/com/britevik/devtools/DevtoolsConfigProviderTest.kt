/*
 * Turns the web records tool on, then creates the provider under its authority. The provider's
 * query returns null and its update reports 0 rows. Any activity built afterwards must show the
 * float named control_webview. The float's view is read by reflection, and clicking it must start
 * WebviewConfigActivity from that activity.
 */
package com.britevik.devtools

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.view.View
import com.britevik.devtools.webview.WebviewConfigActivity
import com.britevik.devtools.webview.WebviewFloatWindow
import com.dalvidex.fasacceptance.floatwindow.FloatWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The dev tools' provider (as the manifest declares it): it serves no data, and with the web records tool on it puts the tool's float over the first screen, which opens the records. */
@RunWith(RobolectricTestRunner::class)
class DevtoolsConfigProviderTest {
    @Test fun providerShowsTheWebRecordsFloat() {
        val app = RuntimeEnvironment.getApplication()
        // Enabled before the provider is created, matching the precondition under which it puts up
        // the float.
        WebviewFloatWindow.setConfigEnabled(app, true)
        // The authority here matches the uri below, so the content resolver routes both calls to
        // this provider.
        Robolectric.buildContentProvider(DevtoolsConfigProvider::class.java).create("com.britevik.suppliers.devtools.config")
        val uri = Uri.parse("content://com.britevik.suppliers.devtools.config/config")
        assertNull(app.contentResolver.query(uri, null, null, null, null))
        // Even with a value given, update reports 0 changed rows.
        assertEquals(0, app.contentResolver.update(uri, ContentValues().apply { put("k", "v") }, null, null))

        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val float = FloatWindow.get("control_webview")!!
        assertTrue(float.isShowing)
        // The float keeps its view in a private field named view, so ReflectionHelpers reads it.
        val view = ReflectionHelpers.getField<View>(float, "view")
        assertTrue(view.isAttachedToWindow)
        view.performClick()
        // The records screen is started from the activity under the float, not from the
        // application.
        assertEquals(WebviewConfigActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
