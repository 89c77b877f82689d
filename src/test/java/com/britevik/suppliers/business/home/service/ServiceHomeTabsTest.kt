package com.britevik.suppliers.business.home.service

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import backend.Backends
import com.britevik.future.tabs.view.v2.FutureTabLayout
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.home.service.view.ServiceHeaderView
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

/** The workbench's news/quarterly-quotes tabs (the kit's tab view over view pages): one tab per page of the header's data; a tap turns the pager to that page and marks the tab. */
@RunWith(RobolectricTestRunner::class)
class ServiceHomeTabsTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun tappedTabTurnsThePage() {
        val (home, serviceTab) = openServiceTab()   // as HomePresenter puts it under the workbench tab
        var layout: FutureTabLayout? = null
        waitUntil { layout = serviceTab.view?.findViewById(R.id.pD0); layout != null }
        val tabs = layout!!.getChildAt(0) as ViewGroup
        val header = headerOf(layout!!)!! // a later load may put a new header in
        val pager = header.findViewById<ViewPager2>(R.id.Od0)
        assertEquals(listOf(home.getString(R.string.aA), home.getString(R.string.W10)),
            (0 until tabs.childCount).map { texts(tabs.getChildAt(it)).joinToString("") })
        assertEquals(2, pager.adapter!!.itemCount)

        tabs.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        assertTrue(tabs.getChildAt(1).isSelected)
        assertFalse(tabs.getChildAt(0).isSelected)
    }

    /** The opportunities page shows the server's rows in the room the pager has, and a tapped row opens its address (a cleartext one in the phone's browser). */
    @Test fun tappedOpportunityOpensItsPage() {
        val (home, serviceTab) = openServiceTab()
        val title = "Hand tools: buyers from Australia are active this week"
        var row: View? = null
        waitUntil {
            val layout = serviceTab.view?.findViewById<FutureTabLayout>(R.id.pD0)
            val pager = (layout?.let { headerOf(it) } as? ViewGroup)?.findViewById<ViewPager2>(R.id.Od0)
            pager?.setCurrentItem(1, false)   // at once, as in ServiceSeeMoreTest: a smooth turn can be left settling for good
            val page = pager?.let { (it.getChildAt(0) as ViewGroup).getChildAt(0) as? ViewGroup }
            row = page?.findViewById<ViewGroup>(R.id.G50)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in texts(it) } }
            row != null && row!!.height > 0
        }
        assertTrue("no opportunity row laid out", row != null && row!!.height > 0)
        row!!.performClick()
        val started = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, started.action)
        assertTrue(started.dataString!!.endsWith("html/opportunity/1.html"))
    }

    /** The tab strip sits right above its pager, and a turn to the opportunities page sizes the pager to that page: its "More" row shows whole. */
    @Test fun opportunitiesPageShowsWholeUnderItsStrip() {
        val serviceTab = openServiceTab().second
        var stripBottom = -1
        var pager: ViewPager2? = null
        var end = -1   // where the page's "More" row ends, in the pager
        waitUntil {   // the banners' load puts a new header in (ServicePresenter.showBanner): find the strip and its pager anew
            val layout = serviceTab.view?.findViewById<FutureTabLayout>(R.id.pD0)?.takeIf { it.height > 0 } ?: return@waitUntil false
            stripBottom = layout.bottom
            val shown = headerOf(layout)!!.findViewById<ViewPager2>(R.id.Od0).also { pager = it }
            shown.setCurrentItem(1, false)   // at once, as in tappedOpportunityOpensItsPage: a smooth turn can be left settling for good
            val list = (shown.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).findViewHolderForLayoutPosition(1)?.itemView?.findViewById<ViewGroup>(R.id.G50)
            end = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.lastOrNull { "More" in texts(it) }?.let { l.top + it.bottom } } ?: -1
            end > 0 && end <= shown.height
        }
        assertEquals(pager!!.top, stripBottom)
        assertTrue("More cut off: pager ${pager!!.height}, More ends at $end", end > 0 && end <= pager!!.height)
    }

    /** An account without the compass permission loses the trade section only: the rest of the header (its root) stays visible. */
    @Test fun noCompassPermissionHidesOnlyTheTradeSection() {
        com.britevik.suppliers.widget_common.manager.LoginUserInfoManager.getInstance().user!!.content!!.userInfo.dataFlowFlag = "0"
        val serviceTab = openServiceTab().second
        var layout: FutureTabLayout? = null
        waitUntil { layout = serviceTab.view?.findViewById(R.id.pD0); layout != null }
        val header = headerOf(layout!!)!!
        assertEquals(View.GONE, (header.findViewById<View>(R.id.R30).parent as View).visibility)
        assertEquals(View.VISIBLE, (header as ViewGroup).getChildAt(0).visibility)   // the inflated header root
    }

    /** A finger on the account's name in the header opens the account switcher. */
    @Test fun tappedNameOpensTheAccountSwitcher() {
        val (home, serviceTab) = openServiceTab()
        val name = serviceTab.requireView().findViewById<TextView>(R.id.Cz0)
        waitUntil { name.text.toString() == "Li Ming" && name.width > 0 }
        val at = IntArray(2).also { name.getLocationInWindow(it) }
        val t = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            home.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + name.width / 2f, at[1] + name.height / 2f, 0))
        assertTrue(waitUntil { serviceTab.childFragmentManager.findFragmentByTag("accountSwitchFragment") != null })
    }

    /** The workbench tab as HomePresenter puts it under its tab. */
    private fun openServiceTab(): Pair<FragmentActivity, ServiceFragment> {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val serviceTab = ServiceFragment()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, serviceTab).commitNow()
        return home to serviceTab
    }

    private fun headerOf(view: View): View? = generateSequence(view) { it.parent as? View }.firstOrNull { it is ServiceHeaderView }
}
