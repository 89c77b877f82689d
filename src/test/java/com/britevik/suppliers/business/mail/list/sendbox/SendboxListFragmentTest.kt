/*
 * Seeds one sent reply into the backend, opens it from the sendbox list and its detail screen,
 * then resends it through MailSendActivity and checks the backend's sent store. The seeded
 * SentMail must be added before MailListActivity is built so the sendbox request can return it.
 * Every later screen is built from the intent Robolectric recorded when the previous one started
 * it. Each asynchronous step is awaited with TradeLogin.waitUntil.
 */
package com.britevik.suppliers.business.mail.list.sendbox

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.BackendData
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.suppliers.business.mail.mailsend.MailSendActivity
import com.britevik.widget.pulltorefresh.PullToRefreshListView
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
 * Inquiries -> sent box: a sent reply opens its detail (subject, buyer); its reply button composes a resend,
 * which the stand-in stores as a new reply to the same inquiry.
 */
@RunWith(RobolectricTestRunner::class)
class SendboxListFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun sentReplyOpensAndIsSentAgain() {
        // The test relies on data being the backend's live store, so entries added by the resend
        // show up in data.sent without fetching again.
        val data = HttpBackend.data()
        val mail = data.mails.first()
        val me = data.findAccount("supplier01")
        // The seeded reply points both mailId and inquiryId at the first mail and carries
        // supplier01's operator and company. Its Re: prefixed subject is what the detail screen
        // must show.
        data.sent.add(BackendData.SentMail().apply {
            replyId = data.newId("reply"); mailId = mail.mailId; inquiryId = mail.mailId; subject = "Re: " + mail.subject
            content = "Our best price is US$ 9.80 per piece."; receiverName = mail.senderName
            senderOperatorId = me.operatorId; companyId = me.companyId; sendTime = System.currentTimeMillis()
        })
        val a = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val list = a.supportFragmentManager.findFragmentByTag("sendbox")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // Polls until at least one data row is present in the sendbox.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        list.performItemClick(list.adapter.getView(list.headerViewsCount, null, list), list.headerViewsCount, 0)

        val d = Robolectric.buildActivity(MailDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // Sc0 is filled when the detail request returns, so non-empty text marks that the detail
        // has loaded.
        TradeLogin.waitUntil { d.findViewById<TextView>(R.id.Sc0).text.isNotEmpty() }
        assertEquals("Re: " + mail.subject, d.findViewById<TextView>(R.id.Sc0).text.toString())
        assertEquals(mail.senderName, d.findViewById<TextView>(R.id.u6).text.toString())
        d.findViewById<View>(R.id.rH).performClick()
        var resendIntent: Intent? = null
        // The lambda reassigns resendIntent on each poll, so the loop ends on the first start
        // recorded after the rH click.
        TradeLogin.waitUntil { resendIntent = shadowOf(d).nextStartedActivity; resendIntent != null }

        val resend = Robolectric.buildActivity(MailSendActivity::class.java, resendIntent).setup().get()
        val text = "Resending our offer: US$ 9.50 per piece for 2000 pieces."
        resend.findViewById<EditText>(R.id.tJ).setText(text)
        resend.findViewById<View>(R.id.Qb).performClick()
        TradeLogin.waitUntil { resend.isFinishing }
        assertTrue(resend.isFinishing)
        // Two entries are expected: the seeded reply and the resend. Because first() is then
        // checked for the new text, the resend must be stored at the front of the list.
        assertEquals(2, data.sent.size)
        // The resend keeps the same mailId as the seeded reply.
        assertEquals(mail.mailId, data.sent.first().mailId)
        assertTrue(data.sent.first().content.contains(text))
    }
}
