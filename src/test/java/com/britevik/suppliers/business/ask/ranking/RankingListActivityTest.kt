/*
 * Opens the bar as a member so that MyReplyFragment is present, clicks its ranking link and builds
 * RankingListActivity from the intent started for a result. The list must hold one row, naming the
 * only replier in HttpBackend's data. The screen's own fields must show the logged-in account's
 * full name and a score of "0".
 */
package com.britevik.suppliers.business.ask.ranking

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.ask.AskBarActivity
import com.britevik.suppliers.business.ask.myreply.MyReplyFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Q&A bar (member) -> "My replies" -> ranking: this month's repliers from the stand-in, with the supplier's own score. */
@RunWith(RobolectricTestRunner::class)
class RankingListActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun rankingListsTheRepliers() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AskBarActivity::class.java)
            .putExtra("isMember", 1).putExtra("guideUrl", "").putExtra("isAdmin", false)
        val bar = Robolectric.buildActivity(AskBarActivity::class.java, intent).setup().get()
        // R.id.Rr0 sits inside MyReplyFragment's view, which exists only because isMember is 1.
        bar.supportFragmentManager.fragments.first { it is MyReplyFragment }.requireView()
            .findViewById<TextView>(R.id.Rr0).performClick() // ranking
        val ranking = Robolectric.buildActivity(RankingListActivity::class.java,
            shadowOf(bar).nextStartedActivityForResult.intent).setup().get()
        val list = ranking.findViewById<ListView>(R.id.VG)
        TradeLogin.waitUntil { (list.adapter?.count ?: 0) > 0 }
        // single() across every question's replies requires the data to hold exactly one reply.
        // Index 0 of that reply is the name that the row must show.
        val replier = HttpBackend.data().questions.flatMap { it.replies }.single()[0]
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals(replier, row.findViewById<TextView>(R.id.Cz0).text.toString())
        // This R.id.Cz0 is looked up on the screen itself, outside the list, and must show the
        // fullName of the account "supplier01".
        assertEquals(HttpBackend.data().findAccount("supplier01").fullName, ranking.findViewById<TextView>(R.id.Cz0).text.toString())
        assertEquals("0", ranking.findViewById<TextView>(R.id.ps0).text.toString())
    }
}
