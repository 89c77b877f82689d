/*
 * Checks the toast that RouterTestActivity raises when the view with id U0 is clicked. The test
 * reads it from Robolectric's record of the latest toast and expects a FutureToastView holding
 * only the message text.
 */
package com.britevik.future.toast

import android.view.View
import android.widget.TextView
import com.britevik.devtools.R
import com.britevik.devtools.router.RouterTestActivity
import com.britevik.suppliers.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The kit's toast, as a screen raises it: its own view with the message is shown. */
@RunWith(RobolectricTestRunner::class)
class FutureToastTest {
    @Test fun routerTestScreenToastsThatTheRouteIsMissing() {
        val screen = Robolectric.buildActivity(RouterTestActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.U0).performClick()
        // The toast is shown through the main looper, so the queue has to run before the latest
        // toast is read.
        ShadowLooper.idleMainLooper()
        val toast = ShadowToast.getLatestToast()
        assertTrue(toast.view is FutureToastView)
        // Empty TextViews in the toast's view are filtered out, so exactly one non-empty text, the
        // message, must remain.
        assertEquals(listOf("Please enter a route URL"), texts(toast.view!!).filter { it.isNotEmpty() })
    }
}
