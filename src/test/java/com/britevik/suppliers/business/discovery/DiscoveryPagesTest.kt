/*
 * Checks where a tap leads on three Discovery pages: each page is hosted in a fresh
 * FragmentActivity and its first real row is clicked. The started intent must target
 * WebViewActivity with a targetUri under HttpBackend.url(). Hot events and success stories use
 * pull-to-refresh ListViews and go through openFirstRow, while the news page is a RecyclerView
 * that must be laid out before it has rows. A second test filters success stories by province
 * through a popup grid and expects the list to drop from two stories to one.
 */
package com.britevik.suppliers.business.discovery

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.home.service.latestnews.LatestNewsFragment
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Discovery tab pages: a hot event, a news item and a success story each open the web container at the item's page. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryPagesTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /** Opens the page's first row; answers the page the web container was started at. */
    private fun openFirstRow(page: Fragment, listId: Int): String {
        // A new host for each call, so the started intent read below belongs to this page only.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitNow()
        val list: ListView = page.requireView().findViewById<PullToRefreshListView>(listId).refreshableView
        // The adapter counts header and footer views as items, so the wait needs a count above
        // their sum before a real row exists.
        waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        // The first real row's position equals the header count: with one header it is position 1.
        val position = list.headerViewsCount
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        // !! fails the test when the started intent carries no targetUri.
        return started.getStringExtra("targetUri")!!
    }

    @Test fun hotEventNewsAndSuccessStoryOpenTheirPages() {
        // The expected page is the backend's base url followed by the item's path.
        assertEquals(HttpBackend.url() + "html/activity/1.html", openFirstRow(HotEventsFragment(), R.id.YG))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val news = LatestNewsFragment.newInstance(false)
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, news).commitNow()
        // The news page is hosted on its own because its list is a RecyclerView, which
        // openFirstRow does not read.
        val list = news.requireView().findViewById<RecyclerView>(R.id.L50)
        // Layout runs inside the wait because a RecyclerView gets row children only during layout,
        // and the data may arrive between polls.
        waitUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.childCount > 0
        }
        list.getChildAt(0).performClick()
        // The news row's click must start an intent whose targetUri is the first news item's page.
        assertEquals(HttpBackend.url() + "html/news/1.html", shadowOf(host).nextStartedActivity.getStringExtra("targetUri"))
        assertEquals(HttpBackend.url() + "html/story/s1.html", openFirstRow(SuccessStoryFragment(), R.id.hH))
    }

    @Test fun successStoriesProvinceFilterListsThatProvincesStories() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = SuccessStoryFragment()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitNow()
        val list: ListView = page.requireView().findViewById<PullToRefreshListView>(R.id.hH).refreshableView
        // Returns the story titles that sit between the headers and the footers: with one header,
        // two stories and one footer, positions 1 and 2 are read. Rows come from getView, so no
        // layout is needed.
        fun stories() = (list.headerViewsCount until list.adapter.count - list.footerViewsCount)
            .map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.Zf0).text.toString() }
        // The adapter check comes first, and && does not call stories() while the adapter is null.
        waitUntil { list.adapter != null && stories().size == 2 }
        val filter = page.requireView().findViewById<View>(R.id.OQ)              // the province filter
        // A height above zero shows the filter was laid out by setup and is not GONE.
        assertTrue(filter.height > 0)
        filter.performClick()
        // The grid is read from the popup window the click opened, the last one the application's
        // shadow tracked.
        val grid = shadowOf(host.application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.B1)   // A to G
        // The first cell is created and bound by hand, since the popup grid is never laid out; its
        // text must be Guangdong before it is tapped.
        val holder = grid.adapter!!.createViewHolder(grid, 0).also { grid.adapter!!.bindViewHolder(it, 0) }
        assertEquals("Guangdong", holder.itemView.findViewById<TextView>(R.id.RQ).text.toString())
        holder.itemView.findViewById<View>(R.id.RQ).performClick()
        // The list reloads after the province is picked, so the wait runs until one story remains.
        waitUntil { stories().size == 1 }
        assertEquals(listOf("Power tools reach ten new markets"), stories())
    }
}
