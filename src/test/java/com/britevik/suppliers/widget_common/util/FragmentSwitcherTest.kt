/*
 * Checks that FragmentSwitcher can show the same Fragment instance again after clearFragment. Each
 * switcher call is followed by idling the main looper, so its transaction has run before the next
 * call is made. The final check is that the instance is added again.
 */
package com.britevik.suppliers.widget_common.util

import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The switcher a screen keeps for the fragments in its container: cleared, then showing a page again. */
@RunWith(RobolectricTestRunner::class)
class FragmentSwitcherTest {
    @Test fun fragmentShownAgainAfterAClearIsInTheContainer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The container needs an id because the switcher receives only container.id and not the
        // view itself.
        val container = FrameLayout(activity).apply { id = 0x7f0f0001 }
        activity.setContentView(container)
        val switcher = FragmentSwitcher(container.id, activity.supportFragmentManager)
        val page = Fragment()
        switcher.showFragment(page)
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing between the two shows is the step under test; showing the same instance twice
        // in a row would not exercise it.
        switcher.clearFragment()
        shadowOf(Looper.getMainLooper()).idle()
        switcher.showFragment(page)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isAdded)
    }
}
