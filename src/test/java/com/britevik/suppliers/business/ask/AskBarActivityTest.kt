/*
 * Opens AskBarActivity with the same extras in each test and reads its pages' lists straight from
 * the attached fragments. Rows are built with the adapter's getView and compared with
 * HttpBackend's data. One group of tests rebuilds a fragment's view and checks that its list is
 * wired up again. Another destroys the screen while requests are still on their way. The
 * failingOnce helper wraps a test so that the first call of the named routes gets a server error.
 * The error page must show, and a click on it must retry and end on the empty page. Each test logs
 * in before and out after, through TradeLogin.
 */
package com.britevik.suppliers.business.ask

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.waitForAnswers
import com.britevik.suppliers.withStandInAnswers
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Q&A bar (as the service tab opens it): "My questions" lists the supplier's question with its unread reply;
 * "To answer" lists another supplier's open question.
 */
@RunWith(RobolectricTestRunner::class)
class AskBarActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun myQuestionsShowTheSuppliersQuestionAndItsReply() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 0).putExtra("guideUrl", "").putExtra("isAdmin", false)
        val a = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        // The pager's page 1 must carry the R.string.dL title. Making it the current item selects
        // that page before its list is read.
        val pager = a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.jO)
        assertEquals(a.getString(R.string.dL), pager.adapter!!.getPageTitle(1).toString())
        pager.currentItem = 1
        // The question whose askerOperatorId is "00" is the one this list must show.
        val mine = HttpBackend.data().questions.first { it.askerOperatorId == "00" }
        // setup() attaches every page's fragment, so the fragment and its view can be found
        // without showing its page first.
        val list = a.supportFragmentManager.fragments.first { it is com.britevik.suppliers.business.ask.myquestion.MyQuestionsFragment }
            .requireView().findViewById<PullToRefreshListView>(R.id.aH).refreshableView
        // The adapter's count includes header and footer rows, so the wait is for at least one
        // data row beyond them. For example, one header, one footer and one question give a count
        // of 3, which is more than 2.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        // Exactly one data row is expected: in the example above, 3 - 1 - 1 = 1.
        assertEquals(1, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
        // Position headerViewsCount is the first data row. It is built fresh, with no view to
        // reuse.
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        assertEquals(mine.title, row.findViewById<TextView>(R.id.tu0).text.toString())
        // R.string.gv and R.string.L3 are format strings filled with 1. The second one is shown
        // after a "· " prefix.
        assertEquals(a.getString(R.string.gv, 1), row.findViewById<TextView>(R.id.Mk0).text.toString())
        assertEquals("· " + a.getString(R.string.L3, 1), row.findViewById<TextView>(R.id.Nk0).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<TextView>(R.id.xq0).visibility)

        // Any question not asked by "00" is expected in the "to answer" list.
        val open = HttpBackend.data().questions.first { it.askerOperatorId != "00" }
        val toAnswer = a.supportFragmentManager.fragments.first { it is com.britevik.suppliers.business.ask.needreply.NeedReplyFragment }
            .requireView().findViewById<PullToRefreshListView>(R.id.bH).refreshableView
        TradeLogin.waitUntil { toAnswer.adapter != null && toAnswer.adapter.count > toAnswer.headerViewsCount + toAnswer.footerViewsCount }
        val openRow = toAnswer.adapter.getView(toAnswer.headerViewsCount, null, toAnswer)
        assertEquals(open.title, openRow.findViewById<TextView>(R.id.tu0).text.toString())
    }

    @Test fun myQuestionsListIsSetUpAgainWhenItsViewIsRebuilt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 0).putExtra("guideUrl", "").putExtra("isAdmin", false)
        val a = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        val mine = a.supportFragmentManager.fragments.first { it is com.britevik.suppliers.business.ask.myquestion.MyQuestionsFragment }
        // detach destroys the fragment's view and attach creates a new one. commitNow applies each
        // change at once, so the new view exists by the time requireView runs.
        a.supportFragmentManager.beginTransaction().detach(mine).commitNow() // its view is destroyed, as on the back stack
        a.supportFragmentManager.beginTransaction().attach(mine).commitNow()
        val list = mine.requireView().findViewById<PullToRefreshListView>(R.id.aH).refreshableView
        TradeLogin.waitUntil { list.adapter != null }
        // Fails if the wait ran out before the rebuilt list got an adapter.
        assertTrue(list.adapter != null)
    }

    @Test fun toAnswerListIsSetUpAgainWhenItsViewIsRebuilt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 0).putExtra("guideUrl", "").putExtra("isAdmin", false)
        val a = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        val toAnswer = a.supportFragmentManager.fragments.first { it is com.britevik.suppliers.business.ask.needreply.NeedReplyFragment }
        a.supportFragmentManager.beginTransaction().detach(toAnswer).commitNow() // its view is destroyed, as on the back stack
        a.supportFragmentManager.beginTransaction().attach(toAnswer).commitNow()
        val list = toAnswer.requireView().findViewById<PullToRefreshListView>(R.id.bH).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        // The rebuilt list must again hold exactly one open question, not zero and not a
        // duplicated set.
        assertEquals(1, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
    }

    @Test fun answersThatArriveAfterTheScreenClosedAreDropped() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 0).putExtra("guideUrl", "").putExtra("isAdmin", false)
        // The screen is paused, stopped and destroyed right after setup, before the requests it
        // started have been answered.
        Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().pause().stop().destroy()
        assertTrue(waitForAnswers()) // a list's answer reaches its fragment after the view is gone
    }

    /**
     * isMember is 1 here, unlike the other tests, which puts a MyReplyFragment among the bar's
     * fragments. Only its route fails the first time.
     */
    @Test fun myRepliesRetryAfterAFailureShowsTheEmptyPage() = failingOnce("supplier/ask/myReply") {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 1).putExtra("guideUrl", "").putExtra("isAdmin", false)
        val a = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        val replies = a.supportFragmentManager.fragments.first { it is com.britevik.suppliers.business.ask.myreply.MyReplyFragment }
        val page = replies.requireView().findViewById<SupplierPageEmptyView>(R.id.oc0)
        // Waits until the failed first request has turned the page to PageNetwork and no answers
        // are still pending, so the click below is the retry and not the first load.
        TradeLogin.waitUntil { page.mode == SupplierPageEmptyView.PageMode.PageNetwork && waitForAnswers() }
        page.performClick() // retry; the supplier has no replies
        assertTrue(waitForAnswers())
        assertEquals(SupplierPageEmptyView.PageMode.PageEmpty, page.mode)
    }

    @Test fun myQuestionsAndToAnswerRetryAfterAFailureShowTheEmptyPages() = failingOnce("supplier/ask/myQuestion", "supplier/ask/needReply") {
        // With the questions cleared, both retried lists come back empty, so both pages must end
        // on PageEmpty.
        HttpBackend.data().questions.clear()
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 0).putExtra("guideUrl", "").putExtra("isAdmin", false)
        val a = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        // With isMember 0, the bar holds two fragments, as the two-element list asserted below
        // requires. Each fragment's R.id.oc0 view is its page.
        val pages = a.supportFragmentManager.fragments.map { it.requireView().findViewById<SupplierPageEmptyView>(R.id.oc0) }
        TradeLogin.waitUntil { pages.all { it.mode == SupplierPageEmptyView.PageMode.PageNetwork } && waitForAnswers() }
        pages.forEach { it.performClick() } // retry; there are no questions
        assertTrue(waitForAnswers())
        assertEquals(listOf(SupplierPageEmptyView.PageMode.PageEmpty, SupplierPageEmptyView.PageMode.PageEmpty), pages.map { it.mode })
    }
}

/** Runs [block] while the HTTP stand-in answers the first call of each route with a server error. */
fun failingOnce(vararg routes: String, block: () -> Unit) {
    // The set is synchronized because MockWebServer calls the dispatcher on its own threads while
    // block runs on the test thread.
    val failed = java.util.Collections.synchronizedSet(mutableSetOf<String>())
    // given is the dispatcher the server would otherwise use. Every request that is not a route's
    // first call passes to it unchanged.
    withStandInAnswers({ request, given ->
        val route = routes.firstOrNull { request.path!!.contains("/$it?") || request.path!!.endsWith("/$it") }
        // Set.add returns true only the first time, so each route fails once and later calls, the
        // retry among them, get normal answers. A route that is never called never fails.
        if (route != null && failed.add(route)) MockResponse().setResponseCode(500) else given.dispatch(request)
    }, block)
}
