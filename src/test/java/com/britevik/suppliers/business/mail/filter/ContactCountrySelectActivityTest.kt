/*
 * Goes from the inbox through MailFilterActivity to ContactCountrySelectActivity and back. Each
 * screen is built from the intent its caller started for a result. The picker's result code and
 * intent are handed to the filter with receiveResult, as the system would. The countries checked
 * come from the first CountrySelectFragment page, and the filter must show the tapped country and
 * keep its MessageCountry as the view's tag.
 */
package com.britevik.suppliers.business.mail.filter

import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.suppliers.business.mail.list.inbox.InboxListFragment
import com.britevik.suppliers.module.message.filter.MessageCountry
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Inbox -> filter -> country: the buyers' countries are offered by continent; the one tapped comes back to the filter. */
@RunWith(RobolectricTestRunner::class)
class ContactCountrySelectActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun tappedCountryComesBackToTheFilter() {
        val inbox = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val fragment = inbox.supportFragmentManager.findFragmentByTag("inbox")!!
        val list = fragment.requireView().findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // the filter opens once its conditions have loaded (a separate request); before that a tap only loads them
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount
            && (fragment as InboxListFragment).presenter.conditions != null }
        fragment.requireView().findViewById<View>(R.id.st).performClick()
        // The inbox starts the filter for a result, so its intent is taken from
        // nextStartedActivityForResult.
        val filter = Robolectric.buildActivity(MailFilterActivity::class.java, shadowOf(inbox).nextStartedActivityForResult.intent).setup().get()
        filter.findViewById<View>(R.id.kd).performClick()

        val started = shadowOf(filter).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ContactCountrySelectActivity::class.java, started.intent).setup().visible().get()
        // The fragment's root view is itself the ListView, so the cast reads the page's rows
        // directly.
        val page = picker.supportFragmentManager.fragments.filterIsInstance<CountrySelectFragment>().first().requireView() as ListView
        val countries = (0 until page.adapter.count).map { (page.adapter.getItem(it) as MessageCountry).countryNameCn }
        assertEquals(listOf("MX", "US"), countries)   // North America, the first continent of the stand-in's buyers
        val us = countries.indexOf("US")
        // The index is looked up rather than fixed, so the tap still lands on US if the order
        // changes.
        page.performItemClick(page.adapter.getView(us, null, page), us, 0)
        // Tapping a country finishes the picker at once, with its choice set as the result.
        assertEquals(true, picker.isFinishing)
        // The result is forwarded by hand because the picker and the filter were built separately
        // and nothing links them.
        shadowOf(filter).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("US", filter.findViewById<TextView>(R.id.c80).text.toString())
        // The tag's countryKey must match the tapped country as well as the shown name.
        assertEquals("US", (filter.findViewById<TextView>(R.id.c80).tag as MessageCountry).countryKey)   // what the filter submits
    }
}
