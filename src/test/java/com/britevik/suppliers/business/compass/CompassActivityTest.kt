package com.britevik.suppliers.business.compass

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.compass.statistics.StatisticsDetailActivity
import org.junit.Assert.assertEquals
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
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it, R.id.Yj0) == listOf(sub.fullName) }
        row.performClick()
        val started = shadowOf(compass).nextStartedActivity
        assertEquals(StatisticsDetailActivity::class.java.name, started.component?.className)
        val detail = Robolectric.buildActivity(StatisticsDetailActivity::class.java, started).setup().get()
        assertEquals(sub.fullName, detail.findViewById<TextView>(R.id.ss0).text.toString())
        assertEquals(sub.email, detail.findViewById<TextView>(R.id.Go0).text.toString())
        assertEquals(inquiries[1], detail.findViewById<TextView>(R.id.pq0).text.toString())
    }
}
