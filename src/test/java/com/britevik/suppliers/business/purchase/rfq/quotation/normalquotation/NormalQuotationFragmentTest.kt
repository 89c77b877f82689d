/*
 * Opens the quotation form directly, without the dashboard and detail screens, and checks its own
 * rules. The rules are the price tier rows, the samples' freight payer dialog, the departure port
 * search, the length check on the description, and what submit sends. Every test builds a fresh
 * form through form(). Tests idle Robolectric's main looper wherever a dialog or fragment is
 * shown, because those attach only after queued work runs. pickShanghai runs the real port search
 * screen and hands its result intent back to the form; the port test and the submit test both use
 * it.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.future.toast.FutureToastView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.module.purchase.DeparturePortContentPort
import com.britevik.suppliers.module.purchase.RfqNeedInfo
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.widget.dialog.QuotationDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** The quotation form's own rules: price tiers are added and removed row by row; the samples' freight payer is picked from its list;
 * the departure port is picked from the ports the app ships with; a description under 100 characters keeps the form from going on. */
@RunWith(RobolectricTestRunner::class)
class NormalQuotationFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * The "fragment" extra selects the quotation form, rfqid points it at the first RFQ in the
     * backend, and "data" is an RfqNeedInfo made with its no-argument constructor.
     */
    private fun form() = Robolectric.buildActivity(PurchaseActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PurchaseActivity::class.java).putExtra("fragment", "quotationnormal")
            .putExtra("rfqid", HttpBackend.data().rfqs[0].rfqId).putExtra("data", RfqNeedInfo())).setup().get()

    @Test fun addedPriceTierIsRemovedByItsIcon() {
        val form = form()
        val tiers = form.findViewById<LinearLayout>(R.id.XV)
        form.findViewById<android.view.View>(R.id.ZW).performClick() // add a tier
        // The form starts with one tier row, so one add gives two.
        assertEquals(2, tiers.childCount)
        // Clicking R.id.ow on the added row (index 1) must leave only the original row.
        tiers.getChildAt(1).findViewById<android.view.View>(R.id.ow).performClick()
        assertEquals(1, tiers.childCount)
        // Adding and removing tiers stays on the form and starts no other screen.
        assertNull(shadowOf(form).nextStartedActivity)
    }

    @Test fun samplesFreightPayerIsChosenFromItsList() {
        val form = form()
        form.findViewById<android.view.View>(R.id.CW).performClick() // more options
        form.findViewById<android.view.View>(R.id.AW).performClick() // provide samples
        form.findViewById<android.view.View>(R.id.DS).performClick() // freight payer
        // Lets the QuotationDialog fragment attach before it is searched for; single() below fails
        // if none or more than one is present.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = (form.supportFragmentManager.fragments.single { it is QuotationDialog } as QuotationDialog).dialog!!
        val options = dialog.findViewById<ListView>(R.id.KR)
        options.performItemClick(options.adapter.getView(0, null, options), 0, 0)
        dialog.findViewById<android.view.View>(R.id.ob).performClick() // confirm
        // Choosing option 0 must put the first entry of R.array.h on R.id.DS, so the expected
        // label follows the resource array rather than a fixed string.
        assertEquals(form.resources.getStringArray(R.array.h)[0], form.findViewById<TextView>(R.id.DS).text.toString())
    }

    /** Picks Shanghai from the ports listed for "Sh" and returns the names listed. */
    private fun pickShanghai(form: PurchaseActivity): List<String> {
        form.findViewById<android.view.View>(R.id.eX).performClick() // departure port
        // The for-result variant keeps the request code, so receiveResult below can route the
        // picker's answer into the form's result handling.
        val search = shadowOf(form).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PurchaseActivity::class.java, search.intent).setup().get()
        picker.findViewById<EditText>(R.id.uP).setText("Sh")
        val ports = picker.findViewById<ListView>(R.id.wP)
        // The port list fills asynchronously after the "Sh" text changes, so the helper waits for
        // at least one entry.
        waitUntil { (ports.adapter?.count ?: 0) > 0 }
        // Each adapter item is a DeparturePortContentPort; names are collected in adapter order,
        // which the caller may sort.
        val names = (0 until ports.adapter.count).map { (ports.adapter.getItem(it) as DeparturePortContentPort).nameEn }
        // If "Shanghai" is not listed, indexOf gives -1 and the getView call below fails.
        val at = names.indexOf("Shanghai")
        ports.performItemClick(ports.adapter.getView(at, null, ports), at, 0)
        // The picker's own result intent is passed back, so the form reads exactly the extras the
        // search screen set.
        shadowOf(form).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        return names
    }

    @Test fun departurePortIsPickedFromTheList() {
        val form = form()
        // Sorting makes the check independent of adapter order: exactly these two ports must match
        // "Sh".
        assertEquals(listOf("Shanghai", "Shenzhen"), pickShanghai(form).sorted())
        assertEquals("Shanghai", form.findViewById<TextView>(R.id.eX).text.toString())
    }

    @Test fun quotationIsSubmittedWithThePickedPort() {
        val form = form()
        form.findViewById<TextView>(R.id.dW).text = "Angle grinder AG-750"
        // Two copies of a 77-character sentence give 154 characters, clearing the form's minimum
        // length.
        form.findViewById<TextView>(R.id.HV).text = "750 W angle grinder, 115 mm disc, 11000 rpm, side handle and guard included. ".repeat(2)
        // Price fields are filled in the first tier row, which the form creates on its own.
        val tier = form.findViewById<LinearLayout>(R.id.XV).getChildAt(0)
        tier.findViewById<TextView>(R.id.mw).text = "100"
        tier.findViewById<TextView>(R.id.nw).text = "12.5"
        pickShanghai(form)
        form.findViewById<android.view.View>(R.id.pX).performClick() // quotation valid until
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle() // the dialog hands its button on through the looper
        form.findViewById<android.view.View>(R.id.mS).performClick() // next
        val pages = Robolectric.buildActivity(PurchaseActivity::class.java, shadowOf(form).nextStartedActivityForResult.intent).setup().get()
        val submit = pages.findViewById<android.view.View>(R.id.HL)
        // A zero height would mean the layout left the submit button no room.
        assertTrue("Submit has room on the quotations' page", submit.height > 0)
        submit.performClick()
        // The sent content holds JSON text, so the port is checked by the exact substring
        // "shipmentPort":"Shanghai"; this waitUntil returns a Boolean that the assert checks.
        assertTrue(waitUntil { HttpBackend.data().quotations.any { "\"shipmentPort\":\"Shanghai\"" in it.content } })
    }

    @Test fun shortDescriptionStopsNext() {
        val form = form()
        form.findViewById<TextView>(R.id.dW).text = "Angle grinder AG-750"
        form.findViewById<TextView>(R.id.HV).text = "750 W angle grinder"
        form.findViewById<android.view.View>(R.id.mS).performClick() // next
        // The toast's view is a FutureToastView, and its text must be the R.string.Jn message.
        assertEquals(form.getString(R.string.Jn), (ShadowToast.getLatestToast().view as FutureToastView).getCustomViewBean().textContent)
        // The length check keeps the form on screen: next starts no activity.
        assertNull(shadowOf(form).nextStartedActivity)
    }
}
