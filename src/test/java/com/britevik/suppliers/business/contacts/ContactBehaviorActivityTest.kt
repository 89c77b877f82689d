package com.britevik.suppliers.business.contacts

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.module.customer.detail.CustomerDetaiSource
import com.norlavo.tm.manager.PelmeLixManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.resetBizRxBus

/** A customer's detail -> contact behaviour: the buyer's inquiries and searched products as the server counts them. */
@RunWith(RobolectricTestRunner::class)
class ContactBehaviorActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        TradeLogin.login()
        PelmeLixManager.init(RuntimeEnvironment.getApplication()) // the chat SDK, started at the privacy consent
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun behaviourShowsTheBuyersInquiries() {
        val buyer = HttpBackend.data().mails.first()
        val detail = Robolectric.buildActivity(CustomerDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity::class.java)
                .putExtra("source", CustomerDetaiSource.SOURCE_FROM_CUSTOMER.sourceType)
                .putExtra("customerId", buyer.senderTmUserId)).setup().get()
        val history = detail.findViewById<View>(R.id.contact_behavior)
        // the entry is bound when the detail arrives (it is visible from the start)
        TradeLogin.waitUntil { history.visibility == View.VISIBLE && history.hasOnClickListeners() }
        history.performClick()

        val behaviour = Robolectric.buildActivity(ContactBehaviorActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val inquiries = behaviour.findViewById<TextView>(R.id.fI)
        assertEquals("1封", inquiries.text.toString())
        assertTrue(inquiries.isShown) // the rows of what the buyer didn't do hide alone, not the whole screen
        val keywords = behaviour.findViewById<ViewGroup>(R.id.Q70)
        assertEquals(listOf(buyer.productName), (0 until keywords.childCount).map { (keywords.getChildAt(it) as TextView).text.toString() })
    }
}
