package com.britevik.suppliers.business.purchase

import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.purchase.dashboard.PurchaseDashBoardFragment
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.PurchaseQuotationManagementActivity
import com.britevik.suppliers.module.purchase.NormalQuotation
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Workbench -> RFQs -> dashboard tab: the stand-in's RFQ is listed; its detail shows the RFQ; "quote now"
 * opens the quotation form for that RFQ with the account's name and e-mail filled in; the quotation list
 * step sends it to the stand-in, and "my quotations" (quotation management) then lists it.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseHomeFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun quoteAnRfqFromTheDashboard() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(PurchaseActivity::class.java, Intent(app, PurchaseActivity::class.java)).setup().get()
        home.findViewById<ViewPager2>(R.id.wp).setCurrentItem(1, false)
        TradeLogin.waitUntil { home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is PurchaseDashBoardFragment } }
        val dash = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is PurchaseDashBoardFragment }
        val list = dash.requireView().findViewById<PullToRefreshListView>(R.id.dH).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val rfq = HttpBackend.data().rfqs[0]
        val position = list.headerViewsCount
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)

        val detailIntent = shadowOf(home).nextStartedActivity
        assertEquals("rfqinfo", detailIntent.getStringExtra("fragment"))
        val detail = Robolectric.buildActivity(PurchaseActivity::class.java, detailIntent).setup().get()
        val subject = detail.findViewById<TextView>(R.id.w20)
        TradeLogin.waitUntil { subject.text.isNotEmpty() }
        assertEquals(rfq.subject, subject.text.toString())

        detail.findViewById<android.view.View>(R.id.F20).performClick() // quote now
        val formIntent = shadowOf(detail).nextStartedActivity
        assertEquals("quotationnormal", formIntent.getStringExtra("fragment"))
        assertEquals(rfq.rfqId, formIntent.getStringExtra("rfqid"))
        val form = Robolectric.buildActivity(PurchaseActivity::class.java, formIntent).setup().get()
        val me = HttpBackend.data().findAccount("supplier01")
        TradeLogin.waitUntil { form.findViewById<TextView>(R.id.KV).text.toString() == me.fullName }
        assertEquals(me.fullName, form.findViewById<TextView>(R.id.KV).text.toString())
        assertEquals(me.email, form.findViewById<TextView>(R.id.JV).text.toString())

        // The form's fields (layout N6) are not laid out for input yet: the quotation it hands to its list step
        // ("normalquotationforms", as NormalQuotationPresenter.onPreviewClick starts it) is built here.
        val quotation = NormalQuotation().apply {
            rfqId = rfq.rfqId; prodName = "Angle grinder AG-750"; prodPriceUnit_pro = "Piece"; paymentTerm_pro = "T/T"
            sampleProvide = "0"; sampleFre = "0"; freightPayer = ""; samplePeriod = ""
        }
        val formsIntent = Intent(app, PurchaseActivity::class.java).putExtra("fragment", "normalquotationforms")
            .putExtra("value", quotation).putExtra("data", formIntent.getParcelableExtra<android.os.Parcelable>("data"))
            .putExtra("quoteSource", formIntent.getStringExtra("quoteSource"))
        val forms = Robolectric.buildActivity(PurchaseActivity::class.java, formsIntent).setup().get()
        forms.findViewById<android.view.View>(R.id.HL).performClick() // submit
        TradeLogin.waitUntil { forms.isFinishing }
        assertEquals(rfq.rfqId, HttpBackend.data().quotations.single().rfqId)

        home.findViewById<android.view.View>(R.id.Qb).performClick() // my quotations
        val manage = Robolectric.buildActivity(PurchaseQuotationManagementActivity::class.java,
            shadowOf(home).nextStartedActivity).setup().get()
        // The pager lays out (and may re-create) its pages on a frame: the clock moves a frame each try.
        var page: android.widget.ListView? = null
        TradeLogin.waitUntil {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS)
            page = manage.findViewById<PullToRefreshListView>(R.id.quotation_list)?.refreshableView
            page?.let { it.adapter != null && it.adapter.count > it.headerViewsCount + it.footerViewsCount } == true
        }
        val quotes = page!!
        val row = quotes.adapter.getView(quotes.headerViewsCount, null, quotes)
        assertEquals(rfq.subject, row.findViewById<TextView>(R.id.NU).text.toString())
    }
}
