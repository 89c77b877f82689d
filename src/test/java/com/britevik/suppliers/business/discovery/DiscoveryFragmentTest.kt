/*
 * Puts DiscoveryFragment in a bare FragmentActivity and checks its tab strip against its
 * ViewPager2. The tab views are the children of the tab layout's first child. Their joined texts
 * must read the three fixed titles followed by the Tt0 string, and the first tab starts selected.
 * After a fixed 1080 by 1920 layout the tabs must sit above the pager. A tap on the fourth tab
 * must then move the pager to index 3, select that tab and deselect the first.
 */
package com.britevik.suppliers.business.discovery

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import backend.Backends
import com.britevik.future.tabs.view.v2.FutureTabLayout
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Discovery tab's page tabs (the kit's tab view): one tab per page with its title; tapping a tab turns the pager to its page and marks it. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun tappedTabShowsItsPage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DiscoveryFragment()   // as HomePresenter puts it under the Discovery tab
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        // The tabs are the children of the layout's first child, not of the layout itself, and the
        // cast fails the test if that child is not a ViewGroup.
        val tabs = (fragment.requireView().findViewById<FutureTabLayout>(R.id.Pd0).getChildAt(0) as ViewGroup)
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.OD0)
        // The strings texts gives for each tab are joined with no separator, so a title spread
        // over several text views still compares as one string.
        assertEquals(listOf("Hot events", "News", "Success stories", host.getString(R.string.Tt0)),
            (0 until tabs.childCount).map { texts(tabs.getChildAt(it)).joinToString("") })
        assertTrue(tabs.getChildAt(0).isSelected)
        val root = fragment.requireView()
        // Without measure and layout, bottom and top would both be zero and the position check
        // would pass without showing anything.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        assertTrue(root.findViewById<View>(R.id.Pd0).bottom <= pager.top)   // the tabs head the pages

        tabs.getChildAt(3).performClick()                    // the trade shows tab
        // The pager may change page after the click returns, so the test waits until the tab at
        // index 3 has turned the pager to page index 3.
        waitUntil { pager.currentItem == 3 }
        assertEquals(3, pager.currentItem)
        assertTrue(tabs.getChildAt(3).isSelected)
        // Selecting the new tab must also deselect the one selected before.
        assertFalse(tabs.getChildAt(0).isSelected)
    }
}
