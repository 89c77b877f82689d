/*
 * Drives the customer management screen under Robolectric, after logging in and waiting for the
 * common config. It waits until the customer list shows one row per distinct mail sender, then
 * picks the unarchived option in the dialog that a control's click opens. It then checks that the
 * "select" fragment lists the same buyers in the same order, and that one tap on a row turns the
 * selection counter to one. The helper loaded lays each RecyclerView out at a fixed 1080 by 1920
 * size, because a RecyclerView creates its row children only during measure and layout.
 */
package com.britevik.suppliers.business.customer.fmselect

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.CustomerManageActivity
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Customers of an account with the mail service bound -> batch send: the customers are listed to select; a tap selects one. */
@RunWith(RobolectricTestRunner::class)
class CustomerSelectFragmentTest {
    @Before fun servers() {
        // The property is set before the backends start, so any code that reads java.vm.name
        // during setup sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
        ConfigsManager.requestConfig(null) // the account's config as the home screen fetches it after the login
        // The config is awaited here, before any screen is built, so the test begins with
        // getCommonConfig() already non-null.
        TradeLogin.waitUntil { ConfigsManager.getCommonConfig() != null }
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Returns true once the list holds at least n child rows. Measure and layout run again on
     * every call because data may reach the adapter between polls, and with an exact 1920 px
     * height only the rows that fit become children.
     */
    private fun loaded(list: RecyclerView, n: Int): Boolean {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.childCount >= n
    }

    @Test fun batchSendListsCustomersToSelect() {
        val manage = Robolectric.buildActivity(CustomerManageActivity::class.java).setup().get()
        // One name per buyer: distinct keeps the first occurrence, so mails from senders A, B, A
        // give [A, B] in first-seen order, the order the final row check expects.
        val buyers = HttpBackend.data().mails.map { it.senderName }.distinct()
        val customers = manage.supportFragmentManager.findFragmentByTag(CustomerManageActivity.CUSTOMER_TAG)!!.requireView()
        // Every buyer must be listed before the selection flow starts, so the select screen's rows
        // can be compared with the same names.
        TradeLogin.waitUntil { loaded(customers.findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView, buyers.size) }
        customers.findViewById<View>(R.id.yt).performClick()
        // The dialog opened by that click must offer the unarchived-selection text before it is
        // tapped.
        val option = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.js0)
        assertEquals(manage.getString(R.string.m27i_select_unarchived), option.text.toString())
        option.performClick()

        // The select fragment shows up after the option's click, so the test waits for its view
        // instead of looking the tag up at once and getting null.
        TradeLogin.waitUntil { manage.supportFragmentManager.findFragmentByTag("select")?.view != null }
        val select = manage.supportFragmentManager.findFragmentByTag("select")!!.requireView()
        val list = select.findViewById<PullToRefreshRecyclerView>(R.id.bA).refreshableView
        TradeLogin.waitUntil { loaded(list, buyers.size) }
        // The rows must equal buyers exactly and in order, which needs every row to fit in the
        // 1920 px layout.
        assertEquals(buyers, (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        list.getChildAt(0).findViewById<View>(R.id.av).performClick()
        // After a single tap the counter reads the stringIdPm format filled with 1.
        assertEquals(manage.getString(R.string.stringIdPm, 1), select.findViewById<TextView>(R.id.selectNum).text.toString())
    }
}
