/*
 * Covers the signature and template flows behind the reply screen. The first test sets a signature
 * through SignatureSettingActivity from the inbox's more sheet and opens an inquiry's reply from
 * its detail screen. It then picks the first template in InquryTemplateActivity, sends, and checks
 * that the backend stores the signature and a reply starting with the template text and ending
 * with it. The second test opens the template list directly, opens a row's details in a second
 * InquryTemplateActivity, and applies it so the result passes back up through the list. Screens
 * after the first are built from intents Robolectric recorded, and results return through
 * receiveResult.
 */
package com.britevik.suppliers.business.mail.template

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.suppliers.business.mail.mailsend.MailSendActivity
import com.britevik.suppliers.business.mail.sign.SignatureSettingActivity
import com.britevik.suppliers.business.mail.template.list.TemplateListFragment
import com.britevik.suppliers.module.message.template.TemplateItem
import com.britevik.widget.pulltorefresh.PullToRefreshListView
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
import org.robolectric.shadows.ShadowDialog

/**
 * Inquiries: the signature set from the inbox's menu, then an inquiry's reply written from a template: the server
 * stores the signature, and the sent reply carries the template's text and the signature.
 */
@RunWith(RobolectricTestRunner::class)
class InquryTemplateActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun replyFromATemplateWithTheSignature() {
        val inbox = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        inbox.findViewById<View>(R.id.moreButton).performClick()
        // The sheet is the latest dialog Robolectric recorded, and its signature entry starts
        // SignatureSettingActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_signature_sheet).performClick()
        val sign = Robolectric.buildActivity(SignatureSettingActivity::class.java, shadowOf(inbox).nextStartedActivity).setup().get()
        TradeLogin.waitUntil { sign.findViewById<View>(R.id.vQ).visibility != View.VISIBLE }
        val signature = "Li Ming, Sample Tools Co., Ltd."
        sign.findViewById<EditText>(R.id.Kc).setText(signature)
        sign.findViewById<View>(R.id.Qb).performClick()
        TradeLogin.waitUntil { sign.isFinishing }
        // Signatures are kept under string keys, and the "00" entry must equal the typed text once
        // the screen has finished.
        assertEquals(signature, HttpBackend.data().signatures["00"])

        val list = inbox.supportFragmentManager.findFragmentByTag("inbox")!!.requireView()
            .findViewById<PullToRefreshListView>(R.id.bA).refreshableView
        // Reuses the inbox built at the start, reading its list only after the signature screen
        // has finished.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        list.performItemClick(list.adapter.getView(list.headerViewsCount, null, list), list.headerViewsCount, 0)
        val detail = Robolectric.buildActivity(MailDetailActivity::class.java, shadowOf(inbox).nextStartedActivity).setup().get()
        TradeLogin.waitUntil { detail.findViewById<TextView>(R.id.Sc0).text.isNotEmpty() }
        detail.findViewById<View>(R.id.rH).performClick()
        var replyIntent: Intent? = null
        // The poll reassigns replyIntent on each pass and stops at the first start recorded after
        // the rH click.
        TradeLogin.waitUntil { replyIntent = shadowOf(detail).nextStartedActivity; replyIntent != null }
        val reply = Robolectric.buildActivity(MailSendActivity::class.java, replyIntent).setup().visible().get()
        // the subject, recipient and body have room, and the template control shows its word
        assertTrue(reply.findViewById<View>(R.id.O30).height > 0 && reply.findViewById<TextView>(R.id.Mr0).text.isNotEmpty())
        // Before any template is applied, the reply body tJ holds only the saved signature.
        assertEquals(signature, reply.findViewById<EditText>(R.id.tJ).text.toString())

        reply.findViewById<View>(R.id.Mr0).performClick()
        val pick = shadowOf(reply).nextStartedActivityForResult
        val templates = Robolectric.buildActivity(InquryTemplateActivity::class.java, pick.intent).setup().get()
        val rows = templates.findViewById<RecyclerView>(R.id.te0)
        // The template activity is not made visible, so each poll measures and lays out the
        // RecyclerView at 1080 by 1920 pixels. Rows exist as children only after layout, and the
        // loop ends once the first row's y2 control is bound.
        TradeLogin.waitUntil {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            rows.getChildAt(0)?.findViewById<View>(R.id.y2) != null
        }
        assertEquals("Thank you for your inquiry", rows.getChildAt(0).findViewById<TextView>(R.id.ve0).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.y2).performClick() // use
        // Using a template is expected to finish the list at once with its result.
        assertTrue(templates.isFinishing)
        // The reply receives the chosen template and is expected to place its text ahead of the
        // signature.
        shadowOf(reply).receiveResult(pick.intent, shadowOf(templates).resultCode, shadowOf(templates).resultIntent)
        reply.findViewById<View>(R.id.Qb).performClick() // send
        // The send is asynchronous. After the wait, single() requires that exactly one reply was
        // stored.
        TradeLogin.waitUntil { HttpBackend.data().sent.isNotEmpty() }
        val sent = HttpBackend.data().sent.single()
        // The stored text begins with the template's full body, which is longer than the title
        // shown in ve0, and ends with the signature. Passing the content as the failure message
        // shows what was actually sent.
        assertTrue(sent.content, sent.content.startsWith("Thank you for your inquiry. Please find our best offer below."))
        assertTrue(sent.content, sent.content.endsWith(signature))
    }

    /** The reply's template list -> a template's row: its details page shows it, and Apply hands it through the list to the reply. */
    @Test fun templateDetailsShowTheTemplateAndApplyIt() {
        val open = Intent(RuntimeEnvironment.getApplication(), InquryTemplateActivity::class.java)   // as the reply's template control opens it
            .putExtra(InquryTemplateActivity.fragmentTypeKey, InquryTemplateActivity.listFragmentType)
        // The fragment type extra selects the list. The same activity class later shows the
        // details for the intent recorded at the row click.
        val templates = Robolectric.buildActivity(InquryTemplateActivity::class.java, open).setup().get()
        val rows = templates.findViewById<RecyclerView>(R.id.te0)
        TradeLogin.waitUntil {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            rows.getChildAt(0)?.findViewById<View>(R.id.y2) != null
        }
        // Clicking the row itself, not its y2 control, starts the details screen for a result.
        rows.getChildAt(0).performClick()
        val open2 = shadowOf(templates).nextStartedActivityForResult.intent
        val details = Robolectric.buildActivity(InquryTemplateActivity::class.java, open2).setup().visible().get()
        // Idling runs posted layout and loading work, so heights and texts are final before they
        // are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(details.findViewById<View>(R.id.wb).height > 0)
        assertEquals("Thank you for your inquiry", details.findViewById<TextView>(R.id.ve0).text.toString())
        // CN must show the ye0 string formatted with the template's date, so the expected text is
        // built from the same resource.
        assertEquals(details.getString(R.string.ye0, "2026-11-02"), details.findViewById<TextView>(R.id.CN).text.toString())
        val apply = details.findViewById<TextView>(R.id.y2)
        assertTrue(apply.text.isNotEmpty() && apply.height > 0)
        apply.performClick()
        // The details result goes to the list, which is expected to finish and pass the template
        // on in its own result.
        shadowOf(templates).receiveResult(open2, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        assertTrue(templates.isFinishing) // the list hands the template on to the reply
        // The list's result carries a TemplateItem under TemplateListFragment.getExtraKey(), and
        // its templateId must be t1.
        assertEquals("t1", shadowOf(templates).resultIntent.getParcelableExtra<TemplateItem>(TemplateListFragment.getExtraKey())!!.templateId)
    }
}
