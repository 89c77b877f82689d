/*
 * Tests the "to answer" search screen. The first test adds a second open question from another
 * asker, opens the search from the bar, submits a keyword through the editor action, and reads the
 * titles of the fragment's rows until only the matching question is left. The other tests open the
 * search screen directly. One checks that the clear icon empties the input. The other uses
 * failingOnce to make the first search request fail, then checks that a retry from the error page
 * ends on the empty page.
 */
package com.britevik.suppliers.business.ask.needreply

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.BackendData
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.ask.AskBarActivity
import com.britevik.suppliers.business.ask.failingOnce
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.waitForAnswers
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Q&A bar -> search "to answer": a keyword keeps only the open question that holds it. */
@RunWith(RobolectricTestRunner::class)
class SearchNeedReplayActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun keywordKeepsTheMatchingQuestion() {
        val d = HttpBackend.data()
        // The test expects this question, from asker "300001", to be the only open question that
        // holds "drills".
        val open = d.questions.first { it.askerOperatorId == "300001" }
        // The added question has no "drills" in its title or content. It is put at the front, so a
        // search that ignored the keyword would list it too. newId gives it a fresh id, and
        // addTime and deadline are copied so that it differs only in asker and text.
        d.questions.add(0, BackendData.Question().apply {
            questionId = d.newId("question"); askerOperatorId = "300002"; askerName = "Wu Fang"; companyName = "Wu Tools"
            title = "Which pallet size do US buyers want?"; content = "Shipping 20 pallets of hammers."
            addTime = open.addTime; deadline = open.deadline
        })
        val bar = Robolectric.buildActivity(AskBarActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 0).putExtra("guideUrl", "").putExtra("isAdmin", false)).setup().get()
        // R.id.Wv0 on the bar starts the search screen, whose intent is taken from the bar below.
        bar.findViewById<TextView>(R.id.Wv0).performClick()

        val search = Robolectric.buildActivity(SearchNeedReplayActivity::class.java, shadowOf(bar).nextStartedActivity).setup().get()
        val input = search.findViewById<EditText>(R.id.e70)
        input.setText("drills")
        // IME_ACTION_SEARCH passed to onEditorAction acts as the keyboard's search key and submits
        // the keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.supportFragmentManager.findFragmentByTag("SearchNeedReplay")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bH).refreshableView
        // Reads every data row's title between the header and footer rows. With no adapter yet,
        // the count is 0, so the range is empty and the result is an empty list.
        fun titles() = (list.headerViewsCount until (list.adapter?.count ?: 0) - list.footerViewsCount)
            .map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tu0).text.toString() }
        // Matching the whole list, not just its first entry, ensures the added question has been
        // filtered out.
        TradeLogin.waitUntil { titles() == listOf(open.title) }
        assertEquals(listOf(open.title), titles())
    }

    @Test fun clearIconEmptiesTheKeyword() {
        val search = Robolectric.buildActivity(SearchNeedReplayActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SearchNeedReplayActivity::class.java)
            .putExtra("isMember", 0).putExtra("isAdmin", false)).setup().get()
        val input = search.findViewById<EditText>(R.id.e70)
        input.setText("drills")
        // R.id.R60 is the clear icon beside the input.
        search.findViewById<View>(R.id.R60).performClick()
        assertEquals("", input.text.toString())
    }

    /**
     * Only the first searchNeedReply call fails; the retry gets a normal answer.
     */
    @Test fun retryAfterAFailedSearchShowsTheEmptyPage() = failingOnce("supplier/ask/searchNeedReply") {
        val search = Robolectric.buildActivity(SearchNeedReplayActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SearchNeedReplayActivity::class.java)
            .putExtra("isMember", 0).putExtra("isAdmin", false)).setup().get()
        val input = search.findViewById<EditText>(R.id.e70)
        input.setText("pallets")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val page = search.supportFragmentManager.findFragmentByTag("SearchNeedReplay")!!.requireView()
            .findViewById<SupplierPageEmptyView>(R.id.oc0)
        // Waits for the failed search to turn the page to PageNetwork and for no answer to be
        // pending, so the click below is the retry.
        TradeLogin.waitUntil { page.mode == SupplierPageEmptyView.PageMode.PageNetwork && waitForAnswers() }
        page.performClick() // retry; no open question holds the keyword
        assertTrue(waitForAnswers())
        assertEquals(SupplierPageEmptyView.PageMode.PageEmpty, page.mode)
    }
}
