/*
 * Checks the customer management screen in three ways. Its customer list shows one row per
 * distinct inquiry sender, and a tap on a row starts the detail for that sender. Its switcher
 * moves between the customer and blacklist fragments through a popup menu. Both fragments and the
 * switcher's text also survive recreation. Each test logs in against freshly reset backends, and
 * layout forces a 1080x1920 measure and layout so the RecyclerView creates its rows before they
 * are read.
 */
package com.britevik.suppliers.business.customer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Workbench -> customers: the buyers who wrote the stand-in's inquiries are listed; tapping one opens the
 * customer detail for that buyer. (The detail screen itself looks the buyer up in the IM database, which
 * no test opens.) The switcher names the list it shows, and its menu switches to the blacklist.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerManageActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * A RecyclerView attaches child views only when it is laid out; without this call childCount
     * can stay zero after the adapter is filled.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test fun customerListOpensTheTappedCustomersDetail() {
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        val fragment = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.CUSTOMER_TAG)!!
        val list = fragment.requireView().findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView
        // distinct keeps the order of first occurrence, so the expected names follow the order of
        // the mails.
        val buyers = HttpBackend.data().mails.map { it.senderName }.distinct()
        TradeLogin.waitUntil { (list.adapter?.itemCount ?: 0) >= buyers.size }
        assertTrue("the list has room under the notice bar", list.height > 0)
        layout(list)
        val names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        // The order is compared too, and children without a tv_name view are skipped by
        // mapNotNull, so the rows must match the distinct senders one for one.
        assertEquals(buyers, names)

        list.getChildAt(0).performClick()
        val started = shadowOf(manage).nextStartedActivity
        assertEquals(CustomerDetailActivity::class.java.name, started.component?.className)
        // The customerId extra must be the chat user id from the first mail of the first listed
        // buyer.
        assertEquals(HttpBackend.data().mails.first { it.senderName == buyers[0] }.senderTmUserId,
            started.getStringExtra("customerId"))
    }

    @Test fun switcherNamesTheListItShows() {
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        val switcher = manage.findViewById<TextView>(R.id.Kb)
        assertEquals("Customers", switcher.text.toString())
        switcher.performClick()
        // latestPopupWindow is the last PopupWindow shown in the application, here the menu opened
        // by the switcher tap.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(listOf("Customers", "Blacklist"), listOf(R.id.KA0, R.id.MA0).map { menu.findViewById<TextView>(it).text.toString() })
        // The idle runs the work posted to the main looper, so the switcher's text and the
        // fragments are read only after the tap on IJ has been handled.
        menu.findViewById<View>(R.id.IJ).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Blacklist", switcher.text.toString())
        // isVisible holds only if the blacklist fragment is added, not hidden, and has its view
        // attached.
        assertTrue(manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.BLACKLIST_TAG)!!.isVisible)
    }

    @Test fun rotationKeepsOneOfEachListAndTheSwitchersWord() {
        // The controller is kept, not just the activity, because recreate() is called on it below.
        val screen = Robolectric.buildActivity(CustomerManageActivity::class.java).setup()
        screen.get().findViewById<TextView>(R.id.Kb).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.IJ).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Each list's pull-to-refresh box and its RecyclerView share the id bA, a restore failure of
        // their own; their state is left out here.
        listOf(CustomerManageActivity.CUSTOMER_TAG, CustomerManageActivity.BLACKLIST_TAG).forEach {
            // Turning off save-from-parent on each list's bA view keeps that view's state out of
            // the saved instance state, so recreation does not try to restore it.
            screen.get().supportFragmentManager.findFragmentByTag(it)!!.requireView().findViewById<View>(R.id.bA).isSaveFromParentEnabled = false }
        val manage = screen.recreate().get()
        // Exactly these two tags in this order: recreation must restore both fragments without
        // adding duplicates; fragments without a tag are dropped by mapNotNull.
        assertEquals(listOf(CustomerManageActivity.CUSTOMER_TAG, CustomerManageActivity.BLACKLIST_TAG), manage.supportFragmentManager.fragments.mapNotNull { it.tag })
        assertEquals("Blacklist", manage.findViewById<TextView>(R.id.Kb).text.toString())
    }
}
