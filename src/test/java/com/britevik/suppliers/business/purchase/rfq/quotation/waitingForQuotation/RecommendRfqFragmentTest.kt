/*
 * Opens the purchase home with no "fragment" extra and finds the WaitingForQuotationFragment page
 * among nested fragments. It then hands that page to firstRfqOpensItsDetail, the helper shared
 * with WaitingForQuotationActivityTest.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation

import android.content.Intent
import androidx.fragment.app.Fragment
import backend.Backends
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.purchase.PurchaseActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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

    /**
     * Returns the given fragments plus all their descendants at any depth; fragments that are not
     * added are not descended into, since an unattached fragment's childFragmentManager throws
     * IllegalStateException.
     */
    private fun all(fs: List<Fragment>): List<Fragment> = fs + fs.flatMap { f -> if (f.isAdded) all(f.childFragmentManager.fragments) else emptyList() }

    @Test fun unquotedRfqIsWaiting() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(PurchaseActivity::class.java, Intent(app, PurchaseActivity::class.java)).setup().get()
        var page: WaitingForQuotationFragment? = null
        TradeLogin.waitUntil {
            // Only a page that has created its view counts, because the helper needs
            // requireView().
            page = all(home.supportFragmentManager.fragments).filterIsInstance<WaitingForQuotationFragment>().firstOrNull { it.view != null }
            page != null
        }
        firstRfqOpensItsDetail(home, page!!)
    }
}
