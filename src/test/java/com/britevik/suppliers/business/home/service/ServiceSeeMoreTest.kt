package com.britevik.suppliers.business.home.service

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.home.service.latestnews.LatestNewsActivity
import com.britevik.suppliers.business.home.service.quotesquarterly.QuotesQuarterlyActivity
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The workbench's news and quarterly-quotes pages end in a "see more" row; its tap opens the full list, which loads from the server. */
@RunWith(RobolectricTestRunner::class)
class ServiceSeeMoreTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * The workbench as HomePresenter shows it; once the pager's [page] holds its rows, the "see more" row (type 1) as that
     * page's list adapter binds it (the header sizes the pager from the rows laid out on screen, and in this build's
     * workbench layout the scroll view holding the header gets no height, so no row is laid out to be found).
     */
    private fun seeMoreRow(home: FragmentActivity, page: Int): View {
        val serviceTab = ServiceFragment()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, serviceTab).commitNow()
        var row: View? = null
        assertTrue(waitUntil {
            val pager = serviceTab.view?.findViewById<ViewPager2>(R.id.Od0) ?: return@waitUntil false
            val pages = pager.getChildAt(0) as RecyclerView
            val list = pages.findViewHolderForAdapterPosition(page)?.itemView?.findViewById<RecyclerView>(R.id.G50)
                ?: return@waitUntil false.also { pager.setCurrentItem(page, false) }   // at once: a smooth turn can end a pixel short under Robolectric's frame clock and leave the pager settling for good
            @Suppress("UNCHECKED_CAST") val adapter = list.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return@waitUntil false
            val at = (0 until adapter.itemCount).firstOrNull { adapter.getItemViewType(it) == 1 } ?: return@waitUntil false
            row = adapter.createViewHolder(list, 1).also { adapter.bindViewHolder(it, at) }.itemView
            true
        })
        return row!!
    }

    /** The texts of every row of [list], each bound by its adapter. */
    private fun rowTexts(list: RecyclerView): List<String> {
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).flatMap { at ->
            texts(adapter.createViewHolder(list, adapter.getItemViewType(at)).also { adapter.bindViewHolder(it, at) }.itemView)
        }
    }

    @Test fun newsSeeMoreOpensLatestNews() {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        seeMoreRow(home, 0).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(LatestNewsActivity::class.java.name, next.component!!.className)

        val news = Robolectric.buildActivity(LatestNewsActivity::class.java, next).setup().visible().get()
        val list = news.findViewById<RecyclerView>(R.id.L50)
        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals(news.getString(R.string.aA), news.findViewById<android.widget.TextView>(R.id.Kb).text.toString())
        val shown = rowTexts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("New export rules for power tools", "Freight rates fall for the third week")))
    }

    @Test fun quotesSeeMoreOpensQuotesQuarterly() {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        seeMoreRow(home, 1).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(QuotesQuarterlyActivity::class.java.name, next.component!!.className)

        val quotes = Robolectric.buildActivity(QuotesQuarterlyActivity::class.java, next).setup().visible().get()
        val list = quotes.findViewById<RecyclerView>(R.id.V50)
        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) > 1 })
        assertEquals(quotes.getString(R.string.W10), quotes.findViewById<android.widget.TextView>(R.id.Kb).text.toString())
        val shown = rowTexts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("Hand tools: buyers from Australia are active this week", "Power tools: 12 new RFQs in your category")))
    }
}
