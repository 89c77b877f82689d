/*
 * Checks that a saved quick phrase flows from the local SupplierDbManager table, through
 * MailShortCutActivity, into the reply text of MailSendActivity. The test stores the phrase,
 * fetches one mail's detail through RequestCenter to build a reply intent, and clicks dx0 on the
 * reply screen. The recorded start-for-result is replayed into a MailShortCutActivity and its one
 * row is tapped. That screen's result code and intent are then fed back into the reply through
 * Robolectric's shadow.
 */
package com.britevik.suppliers.business.mail.mailshortcut

import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.mailsend.MailSendActivity
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.db.MessageShortCut
import com.britevik.suppliers.module.message.MessageDetail
import com.britevik.suppliers.module.message.MessageDetails
import com.britevik.suppliers.module.message.MessageSendTarget
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.prirator.britevik.httpclient.callback.ResponseCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Reply screen -> quick phrases: the stored phrase is listed; tapping it puts it into the reply text. */
@RunWith(RobolectricTestRunner::class)
class MailShortCutActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun quickPhraseGoesIntoTheReply() {
        val phrase = "Our MOQ is 100 pieces; samples ship within 3 days."
        // The phrase goes into messageShortCutTable before any screen is built. The later count of
        // 1 requires this to be the only phrase stored in that table.
        SupplierDbManager.getInstance().insertMessageShortCut("messageShortCutTable",
            MessageShortCut().apply { messageShortCutID = "1"; messageShortCutContent = phrase })
        val mail = HttpBackend.data().mails.first()
        var detail: MessageDetail? = null
        // Fetched with action "0" and kept through the callback, because the reply intent carries
        // the detail as the MailDetail extra.
        RequestCenter.getMessageDetail(object : ResponseCallback<MessageDetails>() {
            override fun onMicSuccess(rspObj: MessageDetails) { detail = rspObj.content }
        }, mail.mailId, "0")
        TradeLogin.waitUntil { detail != null }
        // Only the subject, receiver, mail id, detail, action and send-target extras are set; the
        // phrase flow needs no more.
        val replyIntent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), MailSendActivity::class.java)
            .putExtra("replySubject", mail.subject).putExtra("replyReceive", mail.senderName)
            .putExtra("replyMailId", mail.mailId).putExtra("MailDetail", detail).putExtra("action", "0")
            .putExtra(MessageConstantDefine.messageSendTarget.toString(), MessageSendTarget.getValue(MessageSendTarget.Reply))
        val reply = Robolectric.buildActivity(MailSendActivity::class.java, replyIntent).setup().get()

        reply.findViewById<android.view.View>(R.id.dx0).performClick()
        // The start is recorded rather than performed, and only its intent is used to build the
        // phrase screen.
        val started = shadowOf(reply).nextStartedActivityForResult
        assertEquals(MailShortCutActivity::class.java.name, started.intent.component?.className)
        val phrases = Robolectric.buildActivity(MailShortCutActivity::class.java, started.intent).setup().get()
        val list = phrases.findViewById<ListView>(R.id.AJ)
        assertEquals(1, list.adapter.count)
        // Tapping the single row at position 0 is expected to set a result and finish at once,
        // which the next line checks.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertTrue(phrases.isFinishing)
        // Delivers the phrase screen's result to the reply as if it had returned. startsWith
        // allows other text to follow the phrase in sJ.
        shadowOf(reply).receiveResult(started.intent, shadowOf(phrases).resultCode, shadowOf(phrases).resultIntent)
        assertTrue(reply.findViewById<EditText>(R.id.sJ).text.toString().startsWith(phrase))
    }
}
