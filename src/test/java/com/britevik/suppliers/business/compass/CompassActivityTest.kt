package com.britevik.suppliers.business.compass

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.compass.report.ReportFragment
import com.britevik.suppliers.business.compass.statistics.StatisticsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Workbench -> shop analytics (compass) for a premium account with traffic-data permission: the traffic and
 * statistics tabs (and the main account's briefing) are shown; the traffic tab charts the last 30 days from the stand-in (today's inquiries);
 * the statistics tab lists the company's accounts, the main account first, each with its inquiries; tapping an
 * account opens its statistics detail.
 */
@RunWith(RobolectricTestRunner::class)
class CompassActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    private fun texts(v: View, id: Int, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.id == id && v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), id, out)
        return out
    }

    @Test fun premiumAccountSeesTabsAndAccountStatistics() {
        val compass = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        val strip = compass.findViewById<ViewGroup>(R.id.kO)
        val tabs = texts(strip, View.NO_ID).filter { it.isNotEmpty() }
        assertEquals(listOf(compass.getString(R.string.Oj), compass.getString(R.string.uj), compass.getString(R.string.vj)), tabs)   // the main account's briefing too

        val line = compass.findViewById<ViewGroup>(R.id.eD).findViewById<ViewGroup>(R.id.Cq) // 30 days, inquiries
        TradeLogin.waitUntil { texts(line, R.id.zm0).single().isNotEmpty() }
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH)
        val inquiriesToday = HttpBackend.data().mails.count { today.format(java.util.Date(it.sendTime)) == today.format(java.util.Date()) }
        assertEquals(compass.getString(R.string.Ny, inquiriesToday), texts(line, R.id.zm0).single())

        val list = compass.findViewById<RecyclerView>(R.id.g60)
        val accounts = HttpBackend.data().accounts
        TradeLogin.waitUntil { texts(list, R.id.Yj0).size == accounts.size }
        assertEquals(accounts.map { it.fullName }, texts(list, R.id.Yj0))
        val inquiries = accounts.map { a -> HttpBackend.data().mails.count { a.main || it.receiverOperatorId == a.operatorId }.toString() }
        assertEquals(inquiries, texts(list, R.id.pq0).filter { it.isNotEmpty() })

        val sub = accounts[1]
        val detail = openDetailOf(compass, sub.fullName)
        assertEquals(sub.fullName, detail.findViewById<TextView>(R.id.ss0).text.toString())
        assertEquals(sub.email, detail.findViewById<TextView>(R.id.Go0).text.toString())
        assertEquals(inquiries[1], detail.findViewById<TextView>(R.id.pq0).text.toString())
    }

    /** The statistics detail names each figure: the login line carries the month and the login count its template is
     *  filled with, and a bare count sits after the word of what it counts. */
    @Test fun statisticsDetailNamesItsFigures() {
        val compass = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        val list = compass.findViewById<RecyclerView>(R.id.g60)
        val sub = HttpBackend.data().accounts[1]
        TradeLogin.waitUntil { texts(list, R.id.Yj0).contains(sub.fullName) }
        val detail = openDetailOf(compass, sub.fullName)
        val month = java.text.SimpleDateFormat("M", java.util.Locale.ENGLISH).format(java.util.Date())
        val logins = detail.findViewById<TextView>(R.id.rr0).text.toString()
        assertTrue(logins, logins.contains(month) && logins.endsWith("0"))   // the stand-in sends no login count
        val inquiries = HttpBackend.data().mails.count { it.receiverOperatorId == sub.operatorId }.toString()
        assertEquals(listOf(detail.getString(R.string.jJ), inquiries), com.britevik.suppliers.texts(detail.findViewById<View>(R.id.pq0).parent as View))
        assertTrue(detail.findViewById<TextView>(R.id.Us0).text.startsWith(detail.getString(R.string.m28b_online_time)))
    }

    /** Taps the statistics tab's row of that account and opens the detail it starts. */
    private fun openDetailOf(compass: CompassActivity, account: String): StatisticsDetailActivity {
        val list = compass.findViewById<RecyclerView>(R.id.g60)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it, R.id.Yj0) == listOf(account) }
        row.performClick()
        val started = shadowOf(compass).nextStartedActivity
        assertEquals(StatisticsDetailActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(StatisticsDetailActivity::class.java, started).setup().get()
    }

    /** The briefing's account row shows its figures only once tapped, each after the word of what it counts. */
    @Test fun tappedBriefingRowShowsItsNamedFigures() {
        val compass = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        val report = compass.supportFragmentManager.fragments.first { it is ReportFragment }
        val list = report.requireView().findViewById<RecyclerView>(R.id.Y50)
        val sub = HttpBackend.data().accounts[1]
        fun row(): View? {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it, R.id.ss0) == listOf(sub.fullName) }
        }
        TradeLogin.waitUntil { row() != null }
        assertEquals(View.GONE, row()!!.findViewById<View>(R.id.Tn).visibility)   // collapsed: the body holds the figures
        row()!!.performClick()
        val body = row()!!.findViewById<ViewGroup>(R.id.Tn)
        assertEquals(View.VISIBLE, body.visibility)
        val inquiries = body.findViewById<TextView>(R.id.pq0)
        assertEquals(HttpBackend.data().mails.count { it.receiverOperatorId == sub.operatorId }.toString(), inquiries.text.toString())
        assertEquals(compass.getString(R.string.jJ), (body.getChildAt(body.indexOfChild(inquiries) - 1) as TextView).text.toString())
    }
}
