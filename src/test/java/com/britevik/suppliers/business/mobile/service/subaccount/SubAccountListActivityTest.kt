/*
 * Follows the main account from the personal screen into its sub-account list. Each activity is
 * built from the intent the previous one recorded on its shadow. The list's row is read through
 * the adapter's getView, not through laid-out children, so no layout pass is needed.
 */
package com.britevik.suppliers.business.mobile.service.subaccount

import android.view.View
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.mobile.service.MobileServiceActivity
import com.britevik.suppliers.business.setting.personal.PersonalActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.waitUntil

/** Personal centre -> safety mobile service (main account) -> sub-accounts: the company's sub-account with its bound mobile. */
@RunWith(RobolectricTestRunner::class)
class SubAccountListActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun mainAccountSeesItsSubAccounts() {
        val personal = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        (personal.findViewById<View>(R.id.Yr0).parent.parent as View).performClick()
        val serviceIntent = shadowOf(personal).nextStartedActivity
        // Only the started class is compared.
        assertEquals(MobileServiceActivity::class.java.name, serviceIntent.component!!.className)

        val service = Robolectric.buildActivity(MobileServiceActivity::class.java, serviceIntent).setup().get()
        val mobile = service.findViewById<TextView>(R.id.Nv0)
        // Waits until the bound mobile text and all its ancestors are visible.
        waitUntil { mobile.isShown }
        // The exact text, with the country code and the masked number.
        assertEquals("Bound mobile: +86 138****0001", mobile.text.toString())
        // The clickable row is the parent of the Pc0 view.
        val subRow = service.findViewById<View>(R.id.Pc0).parent as View
        // Checked after the wait above, with no wait of its own.
        assertTrue(subRow.isShown)
        subRow.performClick()
        val list = Robolectric.buildActivity(SubAccountListActivity::class.java, shadowOf(service).nextStartedActivity).setup().get()
        val rows = list.findViewById<ListView>(R.id.gH)
        // A null or empty adapter means the list has not loaded yet.
        waitUntil { rows.adapter != null && rows.adapter.count > 0 }
        assertEquals(1, rows.adapter.count)
        // getView with a null convertView inflates a fresh row bound to position 0, without laying
        // it out.
        val row = rows.adapter.getView(0, null, rows)
        assertEquals("Wang Fang", row.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("Safety mobile: +86 138****0002", row.findViewById<TextView>(R.id.safeMobile).text.toString())
        // The change link on the row must be visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.txtChange).visibility)
    }
}
