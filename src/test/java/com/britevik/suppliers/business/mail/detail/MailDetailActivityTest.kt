/*
 * Opens MailDetailActivity in the ways the app does and checks what follows. The first test goes
 * from the inbox row to the detail screen and compares its subject and sender with the backend's
 * mail. It then opens a reply, types, presses back and confirms the leave dialog. The second adds
 * a second remark to a mail and confirms the remark action, expecting a toast. The third runs with
 * a dispatcher that answers the configuration request with null content, and checks that the reply
 * still opens and no loading dialog is left showing.
 */
package com.britevik.suppliers.business.mail.detail

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.suppliers.business.mail.mailsend.MailSendActivity
import com.britevik.suppliers.module.message.MailRemark
import com.britevik.suppliers.texts
import com.britevik.suppliers.withText
import com.britevik.suppliers.withStandInAnswers
import com.britevik.widget.dialog.LoadingDialog
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Inbox -> tap an inquiry -> the detail screen opens on it and shows the stand-in's subject and buyer; reply, write, back: it asks before leaving. */
@RunWith(RobolectricTestRunner::class)
class MailDetailActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun inquiryOpensFromTheInbox() {
        val a = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val list = a.supportFragmentManager.findFragmentByTag("inbox")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val position = list.headerViewsCount
        val row = list.adapter.getView(position, null, list)
        // The mail is matched by the row's subject rather than by position, so the test holds
        // whichever mail the list put first.
        val mail = HttpBackend.data().mails.first { it.subject == row.findViewById<TextView>(R.id.uH).text.toString() }
        list.performItemClick(row, position, 0)

        val d = Robolectric.buildActivity(MailDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val subject = d.findViewById<TextView>(R.id.Sc0)
        // The subject stays empty until the detail request answers, so it serves as the signal
        // that data has arrived.
        TradeLogin.waitUntil { subject.text.isNotEmpty() }
        assertEquals(mail.subject, subject.text.toString())
        assertEquals(mail.senderName, d.findViewById<TextView>(R.id.u6).text.toString())
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.M30).visibility)

        d.findViewById<View>(R.id.rH).performClick()
        var replyIntent: Intent? = null
        // The lambda keeps the intent because nextStartedActivity removes it from the queue when
        // it is read.
        TradeLogin.waitUntil { replyIntent = shadowOf(d).nextStartedActivity; replyIntent != null }
        val reply = Robolectric.buildActivity(MailSendActivity::class.java, replyIntent).setup().get()
        reply.findViewById<EditText>(R.id.sJ).setText("Thanks, we can ship next week.")
        reply.onBackPressed()
        // Back with typed text must raise a dialog instead of finishing; the next line confirms
        // the screen stays open until a choice is tapped.
        assertTrue(TradeLogin.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertFalse(reply.isFinishing)
        // withText finds the view in the dialog showing the R.string.tk text; tapping it must
        // finish the reply screen.
        withText(ShadowDialog.getLatestDialog().window!!.decorView, reply.getString(R.string.tk))!!.performClick()
        assertTrue(reply.isFinishing)
    }

    @Test fun confirmingARemarkLinkSendsTheTappedRemark() {
        val mail = HttpBackend.data().mails[0]
        // Index 1 holds the mail id and index 4 the text, the same positions
        // MailRemarkActivityTest reads. A second remark means the one picked by id is not simply
        // the only one.
        HttpBackend.data().remarks.add(arrayOf("remark-2", mail.mailId, "op", "Ann", "Second", System.currentTimeMillis().toString()))
        val open = Intent(RuntimeEnvironment.getApplication(), MailDetailActivity::class.java)
            .putExtra("action", "0").putExtra("mailId", mail.mailId)
        val d = Robolectric.buildActivity(MailDetailActivity::class.java, open).setup().get()
        TradeLogin.waitUntil { d.findViewById<TextView>(R.id.Sc0).text.isNotEmpty() }
        // The reset clears earlier toasts, so the toast awaited below can only come from this
        // confirmation.
        ShadowToast.reset()
        // Called directly with a remark carrying only its id and the chosen flag, so the test does
        // not depend on laying out the remark links.
        MailDetailActivity.handleRemarkLongClick(d, MailRemark().apply { remarkId = "remark-2"; chosen = true })   // its second link
        withText(ShadowDialog.getLatestDialog().window!!.decorView, d.getString(R.string.F1))!!.performClick()
        // The toast's text is searched inside its view rather than read as plain toast text, and
        // polled for until the remark request answers.
        assertTrue(TradeLogin.waitUntil { ShadowToast.getLatestToast()?.view?.let { d.getString(R.string.yG) in texts(it) } == true })
    }

    @Test fun replyAfterAConfigAnswerWithoutContentLeavesNoLoadingDialog() = withStandInAnswers({ request, given ->
        if (request.path!!.contains("supplier/configures"))   // the config answer carries no content
            // Every other request goes to the given dispatcher, so only the configuration answer
            // changes.
            MockResponse().setBody("""{"code":"0","err":"","message":"","content":null}""") else given.dispatch(request)
    }) {
        val open = Intent(RuntimeEnvironment.getApplication(), MailDetailActivity::class.java)
            .putExtra("action", "0").putExtra("mailId", HttpBackend.data().mails[0].mailId)
        val d = Robolectric.buildActivity(MailDetailActivity::class.java, open).setup().get()
        TradeLogin.waitUntil { d.findViewById<TextView>(R.id.Sc0).text.isNotEmpty() }
        d.findViewById<View>(R.id.rH).performClick()
        assertTrue(TradeLogin.waitUntil { shadowOf(d).nextStartedActivity != null })
        // LoadingDialog is read through its shared instance, so any dialog left open by the reply
        // path shows up here.
        assertFalse(LoadingDialog.getInstance().isShowing)
    }
}
