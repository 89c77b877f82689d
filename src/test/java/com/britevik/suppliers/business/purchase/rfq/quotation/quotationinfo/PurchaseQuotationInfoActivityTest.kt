/*
 * Seeds one quotation for the first RFQ straight into the backend data and opens
 * PurchaseQuotationInfoActivity with its id. It checks that the review fragment shows the
 * quotation's subject and the first account's e-mail. It also checks that R.id.UU is visible and
 * R.id.I4 is gone.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo

import android.content.Intent
import android.view.View
import backend.Backends
import backend.http.BackendData
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.review.NormalQuotationReviewFragment
import com.britevik.suppliers.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An RFQ already quoted -> its quotation: the quotation the stand-in holds is shown, read-only. */
@RunWith(RobolectricTestRunner::class)
class PurchaseQuotationInfoActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun sentQuotationIsShown() {
        val d = HttpBackend.data()
        val q = BackendData.Quotation().apply {
            quotationId = d.newId("quote"); rfqId = d.rfqs[0].rfqId; subject = "Angle grinder AG-115"; price = "12.50"
            // operatorId links the quotation to accounts[0], which is why that account's e-mail is
            // expected on screen.
            priceUnit = "Piece"; content = "750 W, CE, logo printed, 30 days lead time."; operatorId = d.accounts[0].operatorId
            sendTime = System.currentTimeMillis()
        }
        // The quotation is added before the activity is built, so the screen's first load already
        // finds it.
        d.quotations.add(q)
        val a = Robolectric.buildActivity(PurchaseQuotationInfoActivity::class.java,   // as the RFQ detail's "view quotation" starts it
            Intent(RuntimeEnvironment.getApplication(), PurchaseQuotationInfoActivity::class.java).putExtra("quotationid", q.quotationId))
            .setup().visible().get()
        // Re-read on every call because the review views fill in after the load; a review fragment
        // whose view is null contributes nothing.
        fun shown() = a.supportFragmentManager.fragments.filterIsInstance<NormalQuotationReviewFragment>().flatMap { f -> f.view?.let(::texts).orEmpty() }
        TradeLogin.waitUntil { q.subject in shown() }
        // containsAll ignores order and position, so any visible TextView may carry each value.
        assertTrue(shown().containsAll(listOf(q.subject, d.accounts[0].email)))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.UU).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.I4).visibility)
    }
}
