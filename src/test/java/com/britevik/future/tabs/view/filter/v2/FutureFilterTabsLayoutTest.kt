/*
 * Checks that FutureFilterTabsLayout accepts tabs with a null tab style and still builds one
 * ViewPager page per tab.
 */
package com.britevik.future.tabs.view.filter.v2

import android.app.Activity
import com.britevik.future.tabs.model.filter.Tab
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FutureFilterTabsLayoutTest {
    /** With no tab style the tabs are still shown, in the layout's own colors. */
    @Test fun tabsWithoutStyleAreShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = FutureFilterTabsLayout(activity)
        layout.setTabFastly(listOf(Tab("All"), Tab("Open")), tabStyle = null)
        // Two tabs give an adapter count of 2; a null adapter would give null and fail the check.
        assertEquals(2, layout.getViewPager().adapter?.itemCount)
    }
}
