/*
 * Checks the new-buyers figure in the report tab. Setup changes the account's operator id before
 * login. The test then measures and lays out the report list until a "New buyers" line appears,
 * and compares it with the number of distinct mail senders.
 */
package com.britevik.suppliers.business.compass.report

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.compass.CompassActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Shop analytics of the company's default operator -> report tab: last month's report shows the company's totals (new buyers). */
@RunWith(RobolectricTestRunner::class)
class ReportFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        // This must run before login so the session is built with the changed operator id.
        HttpBackend.data().findAccount("supplier01").operatorId = "00"
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Collects, depth-first, the text of every TextView with that id.
     */
    private fun texts(v: View, id: Int, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.id == id && v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), id, out)
        return out
    }

    @Test fun reportTabShowsTheCompanyTotals() {
        val compass = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        val report = compass.supportFragmentManager.fragments.first { it is ReportFragment }
        val list = report.requireView().findViewById<RecyclerView>(R.id.Y50)
        TradeLogin.waitUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            texts(list, R.id.zs0).any { it.startsWith("New buyers") }
        }
        // Counts distinct sender names, so three mails from two senders give "New buyers: 2".
        val buyers = HttpBackend.data().mails.map { it.senderName }.distinct().size
        assertTrue(texts(list, R.id.zs0).contains("New buyers: $buyers"))
    }
}
