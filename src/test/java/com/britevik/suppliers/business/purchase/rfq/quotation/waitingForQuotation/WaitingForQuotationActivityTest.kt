/*
 * Starts WaitingForQuotationActivity with "from" = "1", waits for its WaitingForQuotationFragment
 * to have a view, and checks the R.id.Kb title. The internal helper at the end of the file is
 * shared with RecommendRfqFragmentTest in the same package. It checks that the first listed row is
 * the first RFQ and that tapping it starts the RFQ detail from the hosting activity.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** RFQ dashboard -> "waiting for my quotation": the stand-in's unquoted RFQ is listed in its group; tapping it opens its detail. */
@RunWith(RobolectricTestRunner::class)
class WaitingForQuotationActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun unquotedRfqIsListed() {
        val app = RuntimeEnvironment.getApplication()
        // visible() attaches the window so the page's views are laid out before they are searched.
        val a = Robolectric.buildActivity(WaitingForQuotationActivity::class.java,   // as the dashboard's entry starts it
            Intent(app, WaitingForQuotationActivity::class.java).putExtra("from", "1")).setup().visible().get()
        var page: WaitingForQuotationFragment? = null
        TradeLogin.waitUntil {
            page = a.supportFragmentManager.fragments.filterIsInstance<WaitingForQuotationFragment>().firstOrNull { it.view != null }
            page != null
        }
        // The title must equal R.string.Pu0.
        assertEquals(a.getString(R.string.Pu0), a.findViewById<TextView>(R.id.Kb).text.toString())
        firstRfqOpensItsDetail(a, page!!)
    }
}

/** The page lists the stand-in's unquoted RFQ first; tapping it opens that RFQ's detail from [host]. */
internal fun firstRfqOpensItsDetail(host: Activity, page: WaitingForQuotationFragment) {
    // The helper works on the ListView inside the pull-to-refresh wrapper, whose adapter counts
    // headers and footers too.
    val list = page.requireView().findViewById<PullToRefreshListView>(R.id.iT).refreshableView
    TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
    val rfq = HttpBackend.data().rfqs[0]
    // The first data row comes right after the headers.
    val position = list.headerViewsCount
    val row = list.adapter.getView(position, null, list)
    assertEquals(rfq.subject, row.findViewById<TextView>(R.id.SR).text.toString())
    list.performItemClick(row, position, 0)
    // host must be the activity that contains page, since Robolectric records started activities
    // per activity; this call also removes the recorded intent.
    val detail = shadowOf(host).nextStartedActivity
    assertEquals("rfqinfo", detail.getStringExtra("fragment"))
    assertEquals(rfq.rfqId, detail.getStringExtra("rfqid"))
}
