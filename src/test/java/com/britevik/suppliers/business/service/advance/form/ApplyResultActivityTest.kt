/*
 * Fills and sends the advanced-supplier form, then follows the result page's button. A helper taps
 * a field and polls Robolectric's latest dialog until a showing dialog has a populated list, then
 * clicks that list's first entry. After two picks and a tap on the send view, the test waits for a
 * started activity, checks the backend's request log and builds the result activity from the
 * recorded intent. The backends are started and reset and a trade account logs in before each
 * test; it logs out afterwards.
 */
package com.britevik.suppliers.business.service.advance.form

import android.app.Dialog
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The advanced-supplier form sent (the account's details, a province and city picked) reaches the server and opens the result page, whose button leads to the business centre. */
@RunWith(RobolectricTestRunner::class)
class ApplyResultActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /** Taps [field], waits for the picker and picks its first entry. */
    private fun pickFirst(field: TextView) {
        field.performClick()
        var list: ListView? = null
        // takeIf(isShowing) skips a dialog that is already dismissed, such as the first field's
        // picker when the second is tapped. The loop keeps polling while the list is missing or
        // its adapter is empty.
        assertTrue(waitUntil {
            list = (ShadowDialog.getLatestDialog() as? Dialog)?.takeIf { it.isShowing }?.findViewById(R.id.aA)
            (list?.adapter?.count ?: 0) > 0
        })
        // Clicks with a row view taken from the adapter at position 0 and id 0, so the list's
        // item-click listener runs as on a real tap.
        list!!.performItemClick(list!!.adapter.getView(0, null, list), 0, 0)
    }

    @Test fun sentFormOpensTheResult() {
        // visible() attaches the window so that clicks and the picker dialogs behave as on screen.
        val form = Robolectric.buildActivity(JoinAdvanceSupplierFormActivity::class.java).setup().visible().get() // as RFQInfoFragment starts it
        pickFirst(form.findViewById(R.id.LQ))
        // The second pick runs after the first choice is made, and its first entry must read
        // Hangzhou.
        pickFirst(form.findViewById(R.id.t9))
        assertEquals("Hangzhou", form.findViewById<TextView>(R.id.t9).text.toString())
        form.findViewById<android.view.View>(R.id.Uc0).performClick()
        // peek leaves the intent in place so nextStartedActivity below can still take it.
        assertTrue(waitUntil { shadowOf(form).peekNextStartedActivity() != null })
        // The trailing space makes the test match that request name exactly, not a longer name
        // that starts with it.
        assertTrue(HttpBackend.data().requests.any { it.startsWith("joinAdvancedSupplier ") })
        val next = shadowOf(form).nextStartedActivity
        assertEquals(ApplyResultActivity::class.java.name, next.component!!.className)
        assertTrue(form.isFinishing)

        val result = Robolectric.buildActivity(ApplyResultActivity::class.java, next).setup().get()
        assertEquals(result.getString(R.string.zO), result.findViewById<TextView>(R.id.Kb).text.toString())
        val button = result.findViewById<TextView>(R.id.Q3)
        assertEquals(result.getString(R.string.v6), button.text.toString())
        button.performClick()
        val home = shadowOf(result).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // The default is false, so a missing extra fails the test just as a false value would.
        assertTrue(home.getBooleanExtra("businessCenterFlag", false))
    }
}
