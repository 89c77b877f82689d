/*
 * Opens SNSActivity, swaps its content for a FeaturedVideoChildFragment, and waits until the list
 * holds as many rows as the backend has lives. It then checks the first row's title against the
 * first live and taps that row's products control. The page started by that tap is built from the
 * recorded intent. Its list must show that live's product names, in order.
 */
package com.britevik.suppliers.business.sns.feature.video.live

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.sns.SNSActivity
import com.britevik.suppliers.business.sns.feature.video.FeaturedVideoChildFragment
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

/**
 * SNS marketing's featured lives: a live row's "products" button opens the products of that live show, as the
 * stand-in holds them.
 */
@RunWith(RobolectricTestRunner::class)
class FeaturedVideoLiveProductActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Lays out the list at 1080 x 1920 px, so it creates rows for the positions that fit.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test fun liveRowOpensItsProducts() {
        // The first live in the backend data supplies the expected title and products for the rest
        // of the test.
        val show = HttpBackend.data().lives.first()
        val host = Robolectric.buildActivity(SNSActivity::class.java).setup().get()          // the live tab of its featured videos
        // commitNow replaces the content synchronously, so the fragment's list can be found on the
        // next line.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, FeaturedVideoChildFragment.newInstance(3)).commitNow()
        val lives = host.findViewById<RecyclerView>(R.id.B50)
        // The count is treated as 0 while the adapter is still null, and the wait ends only once
        // every live is listed.
        waitUntil { (lives.adapter?.itemCount ?: 0) == HttpBackend.data().lives.size }
        layout(lives)
        val row = lives.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(show.title, row.findViewById<TextView>(R.id.By0).text.toString())
        // A row as tall as the 1920 px list would fail this check, so the row must take less than
        // the full height.
        assertTrue(row.height < lives.height)                                   // the row wraps its content
        row.findViewById<View>(R.id.hr0).performClick()                         // its products

        val open = shadowOf(host).nextStartedActivity
        assertEquals(FeaturedVideoLiveProductActivity::class.java.name, open.component!!.className)
        val page = Robolectric.buildActivity(FeaturedVideoLiveProductActivity::class.java, open).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        // The product list is loaded asynchronously, and the wait ends once its count matches that
        // live's products.
        waitUntil { (list.adapter?.itemCount ?: 0) == show.products.size }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.refresh_view).visibility)
        layout(list)
        // The names are the second field of each product, in order, and they are compared with the
        // laid-out children. This assumes every product's row fits in the 1920 px list.
        assertEquals(show.products.map { it[1] }, (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.product_name).text.toString() })
    }
}
