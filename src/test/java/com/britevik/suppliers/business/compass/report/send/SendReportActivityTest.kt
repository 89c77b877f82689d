/*
 * Sends a report through its screens, handing each started-for-result intent back by hand as the
 * system would. The report type picker's result is returned to the analytics screen, which enables
 * the send button. The account chooser's result is returned to the send screen. A send with no
 * section ticked only shows a toast; with one ticked, the screen finishes. The backend's request
 * log then holds exactly one report request.
 */
package com.britevik.suppliers.business.compass.report.send

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.compass.CompassActivity
import com.britevik.suppliers.business.compass.report.ReportFragment
import com.britevik.suppliers.business.compass.report.SelectReportTypeActivity
import com.britevik.suppliers.business.compass.report.send.choose.ChooseAccountActivity
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Shop analytics -> report tab: the report type picker confirms last month, the report's send button opens the
 * send screen, a receiver is chosen from the company's accounts and one section ticked; the stand-in receives
 * the report request for that month and receiver.
 */
@RunWith(RobolectricTestRunner::class)
class SendReportActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        // This must run before login so the session uses the changed operator id.
        HttpBackend.data().findAccount("supplier01").operatorId = "00"
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Depth-first search that returns the first view with the id, or null when none matches.
     */
    private fun find(v: View, id: Int): View? {
        if (v.id == id) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), id)?.let { return it }
        return null
    }

    /**
     * A fixed 1080×4000 size gives the list room to bind its rows in the test.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    @Test fun pickLastMonthAndSendTheReportToAnAccount() {
        val compass = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        val report = compass.supportFragmentManager.fragments.first { it is ReportFragment }
        val list = report.requireView().findViewById<RecyclerView>(R.id.Y50)
        waitUntil { layout(list); find(list, R.id.L5) != null }
        find(list, R.id.L5)!!.performClick() // choose the report type
        val pick = shadowOf(compass).nextStartedActivityForResult
        assertEquals(SelectReportTypeActivity::class.java.name, pick.intent.component?.className)
        val select = Robolectric.buildActivity(SelectReportTypeActivity::class.java, pick.intent).setup().get()
        select.findViewById<View>(R.id.f5).performClick() // confirm: the latest month
        assertTrue(select.isFinishing)
        // The picker's result intent is passed back with its result code, as the system would
        // deliver it.
        val chosen = shadowOf(select).resultIntent
        shadowOf(compass).receiveResult(pick.intent, shadowOf(select).resultCode, chosen)

        val submit = report.requireView().findViewById<View>(R.id.M5)
        // Polled because the button is enabled only after the returned month has been handled.
        waitUntil { submit.isEnabled }
        submit.performClick()
        val sendIntent = shadowOf(compass).nextStartedActivity
        assertEquals(SendReportActivity::class.java.name, sendIntent.component?.className)
        val month = chosen.getStringExtra("startDate")!!
        // Calendar.add moves back one month and rolls the year back in January; the format uses
        // the default locale.
        val lastMonth = java.text.SimpleDateFormat("yyyy-MM").format(java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -1) }.time)
        assertEquals(listOf(lastMonth, lastMonth), listOf(month, chosen.getStringExtra("endDate")))  // a month: the whole month
        assertEquals(month, sendIntent.getStringExtra("startTime"))

        val send = Robolectric.buildActivity(SendReportActivity::class.java, sendIntent).setup().get()
        send.findViewById<View>(R.id.ks).performClick() // add receivers
        val choose = shadowOf(send).nextStartedActivityForResult
        assertEquals(ChooseAccountActivity::class.java.name, choose.intent.component?.className)
        val chooser = Robolectric.buildActivity(ChooseAccountActivity::class.java, choose.intent).setup().get()
        val accounts = chooser.findViewById<RecyclerView>(R.id.o50)
        val sub = HttpBackend.data().accounts[1]
        // Waiting for one row per account means the chooser has loaded the full list before any
        // row is looked up.
        waitUntil { accounts.adapter != null && accounts.adapter!!.itemCount == HttpBackend.data().accounts.size }
        layout(accounts)
        val row = (0 until accounts.childCount).map { accounts.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.Cz0).text.toString() == sub.fullName }
        row.performClick()
        chooser.findViewById<View>(R.id.xo0).performClick() // done
        assertTrue(chooser.isFinishing)
        // Handing the chooser's result to the send screen adds the chosen account as a receiver.
        shadowOf(send).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)

        send.findViewById<View>(R.id.fw0).performClick() // no part of the report chosen yet
        assertEquals(send.getString(R.string.s6tradec_report_choose_part), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        send.findViewById<CheckBox>(R.id.B7).isChecked = true
        send.findViewById<View>(R.id.fw0).performClick() // send
        // Sending is asynchronous; the screen finishes once the server has answered.
        waitUntil { send.isFinishing }
        assertEquals("Report sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The log must hold exactly one sendReport entry: the start and end month, the receiver's
        // operator id and 5.
        assertEquals(listOf("sendReport $month ${chosen.getStringExtra("endDate")} ${sub.operatorId} 5"),
            HttpBackend.data().requests.filter { it.startsWith("sendReport") })
    }
}
