/*
 * Opens the inbox and waits until every backend mail is listed, then clicks yt to start
 * MailSearchActivity from the recorded intent. It types a keyword, clicks R60, and reads the list
 * of the searchinquiry fragment. The private helper reads the uH text of each row between header
 * and footer positions.
 */
package com.britevik.suppliers.business.mail.search

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Inbox -> search: a word of a subject finds just that inquiry. */
@RunWith(RobolectricTestRunner::class)
class MailSearchActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * For example, with 2 headers, 0 footers and a count of 5, it reads positions 2 to 4.
     */
    private fun subjects(list: ListView) = (list.headerViewsCount until list.adapter.count - list.footerViewsCount)
        .map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.uH).text.toString() }

    @Test fun keywordFindsTheInquiry() {
        val inbox = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val fragment = inbox.supportFragmentManager.findFragmentByTag("inbox")!!.requireView()
        val list = fragment.findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // Waiting for all mails ensures the inbox has finished loading before search is opened.
        TradeLogin.waitUntil { list.adapter != null && subjects(list).size == HttpBackend.data().mails.size }
        fragment.findViewById<View>(R.id.yt).performClick()

        val search = Robolectric.buildActivity(MailSearchActivity::class.java, shadowOf(inbox).nextStartedActivity).setup().get()
        // The keyword is upper case while the expected subject contains "hammers" in lower case.
        // The search must therefore ignore case and match a word inside a longer one.
        search.findViewById<EditText>(R.id.e70).setText("HAMMER")
        search.findViewById<View>(R.id.R60).performClick()
        val found = search.supportFragmentManager.findFragmentByTag("searchinquiry")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // Results load asynchronously, and exactly one row ends the wait.
        TradeLogin.waitUntil { found.adapter != null && subjects(found).size == 1 }
        assertEquals(listOf("Price for 2000 hammers"), subjects(found))
    }
}
