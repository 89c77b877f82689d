/*
 * Walks one quotation end to end: each screen is a PurchaseActivity that Robolectric builds from
 * the Intent the previous screen started, and each step checks that intent's "fragment" extra
 * before building the next screen. HttpBackend.data() supplies the expected values, which are the
 * first RFQ and the "supplier01" account. After submit, its quotations list is checked for what
 * the form sent. Loads finish asynchronously, so each read of loaded text or list rows first waits
 * in TradeLogin.waitUntil.
 */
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
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Workbench -> RFQs -> dashboard tab: the stand-in's RFQ is listed; its detail shows the RFQ and its quantity; "quote now"
 * opens the quotation form for that RFQ with the account's name and e-mail filled in; the filled form goes
 * "next" to the quotation list step, which sends it to the stand-in, and "my quotations" (quotation management) then lists it.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseHomeFragmentTest {
    /**
     * Order matters: the property is set before the backends start, resetAll clears data from
     * earlier tests so rfqs[0] is the known RFQ and the quotations list starts empty, and login
     * needs the backends running.
     */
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
        // Page index 1 is the dashboard tab; passing false skips the smooth scroll, but the page
        // fragment still appears only after the pager lays it out, hence the wait below.
        home.findViewById<ViewPager2>(R.id.wp).setCurrentItem(1, false)
        // Pager pages are children of the activity's top-level fragments, so the search flattens
        // exactly one level of childFragmentManager; a deeper page would not be found.
        TradeLogin.waitUntil { home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is PurchaseDashBoardFragment } }
        val dash = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is PurchaseDashBoardFragment }
        // refreshableView is the ListView inside the pull-to-refresh wrapper, and its adapter
        // counts header and footer views along with data rows.
        val list = dash.requireView().findViewById<PullToRefreshListView>(R.id.dH).refreshableView
        // Requires at least one data row beyond headers and footers: with 1 header and 1 footer
        // the count must reach 3.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val rfq = HttpBackend.data().rfqs[0]
        // The first data row sits right after the headers, so with one header it is position 1,
        // which the test expects to be rfqs[0].
        val position = list.headerViewsCount
        // getView with a null convertView builds a real row for performItemClick to pass to the
        // list's click listener.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)

        // nextStartedActivity removes the recorded intent, so each started screen can be read
        // once; building the detail from that same intent carries its extras as the app would.
        val detailIntent = shadowOf(home).nextStartedActivity
        assertEquals("rfqinfo", detailIntent.getStringExtra("fragment"))
        val detail = Robolectric.buildActivity(PurchaseActivity::class.java, detailIntent).setup().get()
        val subject = detail.findViewById<TextView>(R.id.w20)
        // The subject is filled after an async load, so the test waits for non-empty text before
        // comparing.
        TradeLogin.waitUntil { subject.text.isNotEmpty() }
        assertEquals(rfq.subject, subject.text.toString())
        // Quantity and unit are joined by one space: quantity 200 with type "Pieces" must read
        // "200 Pieces".
        assertEquals("${rfq.quantity} ${rfq.quantityType}", detail.findViewById<TextView>(R.id.H20).text.toString())

        detail.findViewById<android.view.View>(R.id.F20).performClick() // quote now
        val formIntent = shadowOf(detail).nextStartedActivity
        assertEquals("quotationnormal", formIntent.getStringExtra("fragment"))
        // The rfqid extra ties the form to this RFQ; the sent quotation's rfqId is checked against
        // the same value later.
        assertEquals(rfq.rfqId, formIntent.getStringExtra("rfqid"))
        val form = Robolectric.buildActivity(PurchaseActivity::class.java, formIntent).setup().get()
        // Expected name and e-mail come from the backend's "supplier01" record, so the check
        // follows whatever that record holds.
        val me = HttpBackend.data().findAccount("supplier01")
        TradeLogin.waitUntil { form.findViewById<TextView>(R.id.KV).text.toString() == me.fullName }
        assertEquals(me.fullName, form.findViewById<TextView>(R.id.KV).text.toString())
        assertEquals(me.email, form.findViewById<TextView>(R.id.JV).text.toString())

        // fill the form as the user does: name, description (>= 100 chars), port, MOQ and price, valid-until date
        form.findViewById<TextView>(R.id.dW).text = "Angle grinder AG-750"
        // This text is about 105 characters, enough to pass the form's length rule.
        form.findViewById<TextView>(R.id.HV).text = "750 W angle grinder, 125 mm disc, 11000 rpm, spindle lock, two-position side handle, CE and GS certified."
        form.findViewById<android.view.View>(R.id.eX).performClick() // port -> port search screen
        val portIntent = shadowOf(form).nextStartedActivity
        assertEquals("portNameSearch", portIntent.getStringExtra("fragment"))
        // Rather than running the port search screen, its answer is handed straight back as a
        // RESULT_OK intent; "Ningbo" is later expected inside the sent content.
        shadowOf(form).receiveResult(portIntent, android.app.Activity.RESULT_OK, Intent().putExtra("name", "Ningbo").putExtra("value", "P7"))
        form.findViewById<TextView>(R.id.mw).text = "500"
        form.findViewById<TextView>(R.id.nw).text = "12.5"
        // The picker is a DialogFragment; idling the main looper commits its transaction so
        // findFragmentByTag("datePicker") can see it.
        form.findViewById<android.view.View>(R.id.pX).performClick() // valid until -> date picker
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val picker = form.supportFragmentManager.findFragmentByTag("datePicker") as androidx.fragment.app.DialogFragment
        (picker.dialog as android.app.DatePickerDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button accepts the picker's preselected date; idling again lets the date
        // callback reach the form.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // No step here sets R.id.XW, yet it must read "FOB" before next is pressed.
        assertEquals("FOB", form.findViewById<TextView>(R.id.XW).text.toString())
        form.findViewById<android.view.View>(R.id.mS).performClick() // next
        val formsIntent = shadowOf(form).nextStartedActivity
        assertEquals("normalquotationforms", formsIntent.getStringExtra("fragment"))
        val forms = Robolectric.buildActivity(PurchaseActivity::class.java, formsIntent).setup().get()
        val listed = forms.findViewById<android.widget.ListView>(R.id.IL)
        // This plain ListView has no header offset, so position 0 is the first form, showing the
        // name typed into R.id.dW.
        assertEquals("Angle grinder AG-750", listed.adapter.getView(0, null, listed).findViewById<TextView>(R.id.Yl).text.toString())
        forms.findViewById<android.view.View>(R.id.HL).performClick() // submit
        // Submit is asynchronous; the forms screen finishing marks that the backend has answered.
        TradeLogin.waitUntil { forms.isFinishing }
        // single() fails on zero or on more than one quotation, which is why setup resets the data
        // first.
        val sent = HttpBackend.data().quotations.single()
        assertEquals(rfq.rfqId, sent.rfqId)
        // The price reaches the backend as the typed string "12.5", not as a reformatted number.
        assertEquals("12.5", sent.price)
        // Passing content as the message prints it when either substring is absent.
        assertTrue(sent.content, sent.content.contains("Angle grinder AG-750") && sent.content.contains("Ningbo"))

        // The original home activity is still live; its R.id.Qb click starts quotation management,
        // built from that intent.
        home.findViewById<android.view.View>(R.id.Qb).performClick() // my quotations
        val manage = Robolectric.buildActivity(PurchaseQuotationManagementActivity::class.java,
            shadowOf(home).nextStartedActivity).setup().get()
        // The pager lays out (and may re-create) its pages on a frame: the clock moves a frame each try.
        var page: android.widget.ListView? = null
        // Each try moves the main looper clock 16 ms and looks the list up again, because a
        // ListView found on an earlier try may belong to a page the pager has since replaced.
        TradeLogin.waitUntil {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS)
            page = manage.findViewById<PullToRefreshListView>(R.id.quotation_list)?.refreshableView
            page?.let { it.adapter != null && it.adapter.count > it.headerViewsCount + it.footerViewsCount } == true
        }
        val quotes = page!!
        // The first data row after the headers must show the quoted RFQ's subject, linking the
        // listed quotation back to its RFQ.
        val row = quotes.adapter.getView(quotes.headerViewsCount, null, quotes)
        assertEquals(rfq.subject, row.findViewById<TextView>(R.id.NU).text.toString())
    }
}
