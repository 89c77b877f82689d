/*
 * Drives the inbox filter end to end under Robolectric against HttpBackend. Each test logs in,
 * builds MailListActivity, waits until the inbox fragment lists every backend mail and its
 * presenter holds filter conditions, then clicks st, which records a start-for-result of
 * MailFilterActivity. That recorded intent is replayed into a freshly built filter screen. In the
 * first test, the filter's result is handed back through the inbox's shadow so the list reloads.
 * The two private helpers read row texts and gather checkboxes from a view tree.
 */
package com.britevik.suppliers.business.mail.filter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.suppliers.business.mail.list.inbox.InboxListFragment
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Inbox -> filter "Replied": only the inquiry already answered stays listed. */
@RunWith(RobolectricTestRunner::class)
class MailFilterActivityTest {
    /**
     * Runs before each test in a fixed order: the VM name property is set, the backends are
     * started and reset, and then TradeLogin.login runs. Each test changes HttpBackend.data(), as
     * the replied flag below does, so the reset is repeated for every test.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    /**
     * Pairs with the login in servers(), so each test starts from a logged-out state.
     */
    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Reads the uH text of every data row and skips header and footer positions. For example, with
     * 1 header, 1 footer and an adapter count of 7, it reads positions 1 to 5. Each row is
     * inflated fresh by getView with no recycled view, so the text follows the adapter's current
     * data.
     */
    private fun subjects(list: ListView) = (list.headerViewsCount until list.adapter.count - list.footerViewsCount)
        .map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.uH).text.toString() }

    /**
     * Collects every CheckBox under v depth first, in child order. A leaf that is not a CheckBox
     * contributes nothing, so a tree without checkboxes yields an empty list.
     */
    private fun boxes(v: View): List<CheckBox> = if (v is CheckBox) listOf(v)
        else if (v is ViewGroup) (0 until v.childCount).flatMap { boxes(v.getChildAt(it)) } else emptyList()

    /**
     * The flag is set before the inbox is built. The filter's checkbox labelled with string L30
     * should then leave exactly this mail's subject in the list.
     */
    @Test fun repliedFilterKeepsTheAnsweredInquiry() {
        // apply returns the mail itself, so answered keeps a reference for the final subject
        // check. This needs the backend to hold at least two mails.
        val answered = HttpBackend.data().mails[1].apply { replied = true }
        val inbox = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val fragment = inbox.supportFragmentManager.findFragmentByTag("inbox")!!
        val list = fragment.requireView().findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // the filter opens once its conditions have loaded (a separate request); before that a tap only loads them
        TradeLogin.waitUntil { list.adapter != null && subjects(list).size == HttpBackend.data().mails.size
            && (fragment as InboxListFragment).presenter.conditions != null }
        // The wait above requires all mails to be listed, not just some rows. That way the later
        // size of 1 can only come from the filter.
        fragment.requireView().findViewById<View>(R.id.st).performClick()

        // Robolectric records the start instead of launching it. The same intent builds the filter
        // screen and later routes its result back to the inbox.
        val started = shadowOf(inbox).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(MailFilterActivity::class.java, started.intent).setup().get()
        // first throws NoSuchElementException if no checkbox under L10 carries that label.
        val replied = boxes(filter.findViewById(R.id.L10)).first { it.text.toString() == filter.getString(R.string.L30) }
        replied.performClick()
        // Clicking kc is expected to set the filter's result code and intent, which receiveResult
        // then delivers to the inbox as if the filter had returned.
        filter.findViewById<View>(R.id.kc).performClick()
        shadowOf(inbox).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // The reload is asynchronous, so the test polls until exactly one row remains before
        // comparing its subject.
        TradeLogin.waitUntil { subjects(list).size == 1 }
        assertEquals(listOf(answered.subject), subjects(list))
    }

    /**
     * Checks only view state on the filter screen: the L10 section is shown while its Mi child is
     * GONE.
     */
    @Test fun sectionWithoutLabelShowsNoToggle() {
        val inbox = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val fragment = inbox.supportFragmentManager.findFragmentByTag("inbox")!!
        val list = fragment.requireView().findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // the filter opens once its conditions have loaded (a separate request); before that a tap only loads them
        TradeLogin.waitUntil { list.adapter != null && subjects(list).size == HttpBackend.data().mails.size
            && (fragment as InboxListFragment).presenter.conditions != null }
        fragment.requireView().findViewById<View>(R.id.st).performClick()

        val filter = Robolectric.buildActivity(MailFilterActivity::class.java,
            shadowOf(inbox).nextStartedActivityForResult.intent).setup().get()
        val reply = filter.findViewById<View>(R.id.L10)
        assertEquals(View.VISIBLE, reply.visibility)
        assertEquals(View.GONE, reply.findViewById<View>(R.id.Mi).visibility)
    }
}
