/*
 * Runs the inspection-report flow end to end under Robolectric. A router call from a bare host
 * activity produces the list's intent. The list activity is built from that intent and laid out
 * until its first row exists, and a click on that row produces the detail intent. Robolectric
 * records each started intent on the starting activity's shadow instead of launching it, so the
 * test builds every next screen by hand from the intent before it. Before each test the backends
 * are started and reset and a trade account logs in; after each test it logs out.
 */
package com.britevik.suppliers.business.report

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.report.detail.IntelligentReportDetailActivity
import com.britevik.suppliers.webview.WebViewBridge
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Workbench -> inspection reports (the router name the service tab opens): the stand-in's report is listed; tapping it opens the report page. */
@RunWith(RobolectricTestRunner::class)
class IntelligentReportListActivityTest {
    @Before fun servers() {
        // Sets the VM name before any backend client is created, so HTTP answers are delivered on
        // the main thread as on a device; setting it later has no effect on clients already built.
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun reportListOpensTheReportPage() {
        val service = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // what the start does once the privacy consent is given (AppLifecycleCallbacks.onAgreeChanged): the web
        // pages' AccountBridge
        WebViewBridge.init()
        // The router turns the route name into an intent and starts it from the host; nothing is
        // launched, so the next line takes the intent back from the host's shadow.
        Router.getInstance().createRouteMeta("IntelligentReportListActivity").navigation(service)
        val listIntent = shadowOf(service).nextStartedActivity
        assertEquals(IntelligentReportListActivity::class.java.name, listIntent.component?.className)
        // Building the list from the router's intent, not a fresh one, keeps any extras the route
        // added.
        val reports = Robolectric.buildActivity(IntelligentReportListActivity::class.java, listIntent).setup().get()
        val list = reports.findViewById<RecyclerView>(R.id.U10)
        // The rows arrive after an HTTP answer; a missing adapter counts as zero items, so the
        // wait keeps polling until data is bound.
        TradeLogin.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView creates no child rows until it is measured and laid out, so without this
        // getChildAt(0) below would return null; the exact 1080 by 1920 size gives it room for the
        // first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // single() throws unless the backend data holds exactly one report, so the first row must
        // be that report; index 0 is the id the detail intent must carry and index 1 is the text
        // shown in the row and later on the detail screen.
        val report = HttpBackend.data().inspectionReports.single()
        val row = list.getChildAt(0)
        assertEquals(report[1], row.findViewById<TextView>(R.id.W10).text.toString())
        row.performClick()

        // The row click starts the detail page from the list activity, so its intent is read from
        // the list's shadow, not the host's.
        val detailIntent = shadowOf(reports).nextStartedActivity
        assertEquals(IntelligentReportDetailActivity::class.java.name, detailIntent.component?.className)
        assertEquals(report[0], detailIntent.getStringExtra("reportId"))
        val detail = Robolectric.buildActivity(IntelligentReportDetailActivity::class.java, detailIntent).setup().get()
        val title = detail.findViewById<TextView>(R.id.Kb)
        // The detail screen fills this text asynchronously, so the wait must come before the
        // assertion.
        TradeLogin.waitUntil { title.text.toString() == report[1] }
        assertEquals(report[1], title.text.toString())
        assertEquals(1, detail.supportFragmentManager.fragments.size) // the report's web page
    }
}
