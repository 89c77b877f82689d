/*
 * Walks the mail list screens against HttpBackend under Robolectric and compares what the screens
 * show with the backend's own data. The first test reads the inbox and opens an inquiry's detail.
 * It then fetches the same detail through RequestCenter to build a reply intent by hand and sends
 * a reply. Finally it builds a new list screen and finds the reply in the sendbox fragment chosen
 * from the header popup. The second test goes from the inbox's N60 control through a dialog into
 * the select fragment, ticks two rows and confirms archiving. Requests finish asynchronously, so
 * every load is awaited with TradeLogin.waitUntil.
 */
package com.britevik.suppliers.business.mail.list

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.business.mail.detail.MailDetailPresenter
import com.britevik.suppliers.business.mail.mailsend.MailSendActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.message.MessageDetail
import com.britevik.suppliers.module.message.MessageDetails
import com.britevik.suppliers.module.message.MessageSendTarget
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.prirator.britevik.httpclient.callback.ResponseCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Workbench -> inquiries: the inbox lists the stand-in's inquiries (subject, buyer); tapping one opens the
 * detail screen on that inquiry; the reply written there is stored on the stand-in and shows in the sent box
 * of the next list, chosen in the title's Inbox/Sent switch; the header's Edit sheet opens the pick of unarchived mails,
 * and two of them are archived. (The reply screen is opened with the extras MailDetailActivity.startReplyActivity gives it,
 * from the same detail request; MailDetailActivityTest opens the detail screen itself.)
 */
@RunWith(RobolectricTestRunner::class)
class MailListActivityTest {
    /**
     * Same per-test order as the other mail tests: the VM property, then backends started and
     * reset, then login. The logout follows in loggedOut.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun replyToAnInquiryFromTheInbox() {
        val a = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val list = a.supportFragmentManager.findFragmentByTag("inbox")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // Waits until at least one data row exists, that is, until the adapter count exceeds
        // headers plus footers.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val me = HttpBackend.data().findAccount("supplier01")
        // Only mails whose companyId matches the supplier01 account are expected in the inbox. The
        // row count is therefore compared with this filtered list, not with all mails.
        val visible = HttpBackend.data().mails.filter { it.companyId == me.companyId }
        assertEquals(visible.size, list.adapter.count - list.headerViewsCount - list.footerViewsCount)

        // Uses the second data row, one past the headers, so at least two visible mails are
        // needed.
        val position = list.headerViewsCount + 1
        val row = list.adapter.getView(position, null, list)
        // The backend mail is found by matching the row's uH text. If two mails share a subject,
        // first picks the earliest one, which may not be the row clicked.
        val mail = HttpBackend.data().mails.first { it.subject == row.findViewById<TextView>(R.id.uH).text.toString() }
        assertEquals(mail.senderName, row.findViewById<TextView>(R.id.zN).text.toString())
        list.performItemClick(row, position, 0)

        val started = shadowOf(a).nextStartedActivity
        assertEquals(MailDetailActivity::class.java.name, started.component?.className)
        // The detail intent carries the row's index as the string extra "position", which must
        // index MailDetailPresenter.pendingContents at the clicked mail. The !! and toInt throw if
        // the extra is missing or not numeric.
        val index = started.getStringExtra("position")!!.toInt()
        assertEquals(mail.mailId, MailDetailPresenter.pendingContents[index].mailId)

        var detail: MessageDetail? = null
        // Fetches the detail directly, using the action extra from the started intent, because the
        // reply intent below needs the MessageDetail object. The callback stores it and waitUntil
        // polls until it arrives.
        RequestCenter.getMessageDetail(object : ResponseCallback<MessageDetails>() {
            override fun onMicSuccess(rspObj: MessageDetails) { detail = rspObj.content }
        }, mail.mailId, started.getStringExtra(MessageConstantDefine.action.toString()))
        TradeLogin.waitUntil { detail != null }
        // Every extra is set by hand. The replyMailId passed here is the mailId the stored reply
        // is later checked against.
        val replyIntent = Intent(a, MailSendActivity::class.java)
            .putExtra("replySubject", mail.subject).putExtra("replyReceive", mail.senderName)
            .putExtra("replyMailId", mail.mailId).putExtra("replyProductUrl", detail!!.firstProductUrl)
            .putExtra("canTranslate", detail!!.canTranslate()).putExtra("mailSite", detail!!.mailSite)
            .putExtra("MailDetail", detail).putExtra("action", "0").putExtra("mailSelect", false)
            .putExtra("region", "MIC for Supplier Android_reply")
            .putExtra(MessageConstantDefine.messageSendTarget.toString(), MessageSendTarget.getValue(MessageSendTarget.Reply))
        val reply = Robolectric.buildActivity(MailSendActivity::class.java, replyIntent).setup().get()
        val text = "Thank you for your inquiry. Our best FOB price is US$ 9.80 per piece."
        reply.findViewById<EditText>(R.id.sJ).setText(text)
        reply.findViewById<View>(R.id.Qb).performClick() // send
        // The send completes asynchronously, and the reply screen finishing is taken as the signal
        // that it returned.
        TradeLogin.waitUntil { reply.isFinishing }
        // single() fails unless exactly one sent mail exists, so the sent store must be empty
        // after the reset in servers().
        val sent = HttpBackend.data().sent.single()
        assertEquals(mail.mailId, sent.mailId)
        assertTrue(sent.content.contains(text))

        // visible() attaches the window so views are laid out. The height check on the popup's
        // choice below depends on this.
        val next = Robolectric.buildActivity(MailListActivity::class.java).setup().visible().get()
        next.findViewById<View>(R.id.headerTitle).performClick() // the Inbox/Sent switch
        // Runs the work posted by the header click, so the popup exists before latestPopupWindow
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val sentChoice = shadowOf(next.application).latestPopupWindow.contentView.findViewById<View>(R.id.sendboxLayout)
        // A positive height shows the Sent choice was measured with room rather than collapsed.
        assertTrue(sentChoice.height > 0)
        sentChoice.performClick()
        // The header title switches to the mail_sendbox string as soon as the choice is clicked,
        // before the sendbox list has loaded.
        assertEquals(next.getString(R.string.mail_sendbox), next.findViewById<TextView>(R.id.headerTitle).text.toString())
        val sentList = next.supportFragmentManager.findFragmentByTag("sendbox")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        TradeLogin.waitUntil { sentList.adapter != null && sentList.adapter.count > sentList.headerViewsCount + sentList.footerViewsCount }
        // The first data row of the sendbox must carry the stored reply's subject.
        val sentRow = sentList.adapter.getView(sentList.headerViewsCount, null, sentList)
        assertEquals(sent.subject, sentRow.findViewById<TextView>(R.id.uH).text.toString())
    }

    @Test fun editSheetPicksInboxMailsToArchive() {
        val a = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val inbox = a.supportFragmentManager.findFragmentByTag("inbox")!!.requireView()
        val rows = inbox.findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        TradeLogin.waitUntil { rows.adapter != null }
        // N60 opens a dialog, and its js0 entry leads to the select fragment. The dialog is taken
        // as the latest one Robolectric recorded.
        inbox.findViewById<View>(R.id.N60).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.js0).performClick()

        // The select fragment is added asynchronously, so the test polls until it exists with a
        // view before calling requireView.
        TradeLogin.waitUntil { a.supportFragmentManager.findFragmentByTag("select")?.view != null }
        val select = a.supportFragmentManager.findFragmentByTag("select")!!.requireView()
        val list = select.findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        val me = HttpBackend.data().findAccount("supplier01")
        val unarchived = HttpBackend.data().mails.filter { it.companyId == me.companyId }
        // Waits for exactly as many data rows as the company's mails, none of which is archived
        // after the reset.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count - list.headerViewsCount - list.footerViewsCount == unarchived.size }
        // Ticking av on the first row must update the Xv0 counter to the EE string formatted with
        // 1, before the second row is ticked.
        list.adapter.getView(list.headerViewsCount, null, list).findViewById<View>(R.id.av).performClick()
        assertEquals(a.getString(R.string.EE, 1), select.findViewById<TextView>(R.id.Xv0).text.toString())
        list.adapter.getView(list.headerViewsCount + 1, null, list).findViewById<View>(R.id.av).performClick()
        val confirm = select.findViewById<TextView>(R.id.nn0)
        // The confirm text is compared with a literal, so this check depends on the default
        // English resources.
        assertEquals("Archive", confirm.text.toString())
        confirm.performClick()
        // Runs the posted dialog show, so getLatestDialog returns the confirmation rather than the
        // earlier sheet.
        shadowOf(Looper.getMainLooper()).idle()
        val ask = ShadowDialog.getLatestDialog()
        val ok = ask.findViewById<View>(R.id.future_dialog_right_button)
        // the question keeps its room above a button row of 48dp
        assertTrue(ask.findViewById<View>(R.id.future_dialog_description).height > 0)
        // 48dp in pixels is 48 times the density; for example, a density of 1.5 gives 72 px. The
        // tolerance of 1 absorbs rounding to whole pixels.
        assertEquals(48 * a.resources.displayMetrics.density, ok.height.toFloat(), 1f)
        ok.performClick()
        // The archive request updates backend data asynchronously. The wait ends when exactly two
        // mails are flagged archived, matching the two ticked rows.
        TradeLogin.waitUntil { HttpBackend.data().mails.count { it.archived } == 2 }
    }
}
