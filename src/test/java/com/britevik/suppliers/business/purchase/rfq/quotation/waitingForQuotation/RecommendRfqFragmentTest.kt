package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.purchase.PurchaseActivity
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

/** Workbench -> RFQs -> "waiting for quotation" (the first tab): the stand-in's unquoted RFQ is listed; tapping it opens its detail. */
@RunWith(RobolectricTestRunner::class)
class RecommendRfqFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    private fun all(fs: List<Fragment>): List<Fragment> = fs + fs.flatMap { f -> if (f.isAdded) all(f.childFragmentManager.fragments) else emptyList() }

    @Test fun unquotedRfqIsWaiting() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(PurchaseActivity::class.java, Intent(app, PurchaseActivity::class.java)).setup().get()
        var page: WaitingForQuotationFragment? = null
        TradeLogin.waitUntil {
            page = all(home.supportFragmentManager.fragments).filterIsInstance<WaitingForQuotationFragment>().firstOrNull { it.view != null }
            page != null
        }
        val list = page!!.requireView().findViewById<PullToRefreshListView>(R.id.iT).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val rfq = HttpBackend.data().rfqs[0]
        val position = list.headerViewsCount
        val row = list.adapter.getView(position, null, list)
        assertEquals(rfq.subject, row.findViewById<TextView>(R.id.SR).text.toString())
        list.performItemClick(row, position, 0)
        val detail = shadowOf(home).nextStartedActivity
        assertEquals("rfqinfo", detail.getStringExtra("fragment"))
        assertEquals(rfq.rfqId, detail.getStringExtra("rfqid"))
    }
}
