/*
 * Opens the sub-account list directly, follows the first row's settings link, and builds the
 * service screen twice from the same intent. The first screen reads the details and ticks login
 * protection. The second checks that the ticked state is read back. The backend's sub-account
 * record, found by the intent's subUserId, is checked before and after the click, so the second
 * screen is checked against the server's record.
 */
package com.britevik.suppliers.business.mobile.service.subaccount

import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sub-accounts -> a bound sub-account's services: its name, status and safety mobile; turning its login protection on reaches the server and shows ticked, with its word, when the page opens again. */
@RunWith(RobolectricTestRunner::class)
class SubAccountServiceActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun subAccountServicesShowAndSwitch() {
        val list = Robolectric.buildActivity(SubAccountListActivity::class.java).setup().get()
        val rows = list.findViewById<ListView>(R.id.gH)
        waitUntil { rows.adapter != null && rows.adapter.count > 0 }
        // Clicks inside a row view from getView, which is enough to start the next activity.
        rows.adapter.getView(0, null, rows).findViewById<View>(R.id.txtSetting).performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(SubAccountServiceActivity::class.java.name, next.component!!.className)

        // visible() attaches the window; without it isShown stays false, because the view tree has
        // no root.
        val service = Robolectric.buildActivity(SubAccountServiceActivity::class.java, next).setup().visible().get()
        val mobile = service.findViewById<TextView>(R.id.Ix0)
        // waitUntil returns a Boolean, so assertTrue fails the test if the text never appears.
        assertTrue(waitUntil { mobile.isShown && mobile.text.isNotEmpty() })
        assertEquals("Wang Fang", service.findViewById<TextView>(R.id.Kx0).text.toString())
        assertEquals("Status: 138****0002", service.findViewById<TextView>(R.id.Lx0).text.toString())
        assertEquals("Safety mobile: +86 138****0002", mobile.text.toString())

        // Looks up the same record the screen shows, by the operator id the list put in the
        // intent.
        val sub = HttpBackend.data().findByOperator(next.getStringExtra("subUserId"))
        // The record starts unprotected.
        assertFalse(sub.loginProtect)
        val login = service.findViewById<CheckBox>(R.id.e7)
        assertFalse(login.isChecked)
        // performClick on a CheckBox toggles it and runs its listener.
        login.performClick()
        // Waits on the backend record itself, so the request must have reached the server.
        assertTrue(waitUntil { sub.loginProtect })

        // A fresh screen from the same intent, so its tick has to be loaded rather than kept.
        val again = Robolectric.buildActivity(SubAccountServiceActivity::class.java, next).setup().visible().get()
        val relogin = again.findViewById<CheckBox>(R.id.e7)
        assertTrue(waitUntil { relogin.isShown && relogin.isChecked })
        assertEquals("Login protection", relogin.text.toString())
        // The other box's label.
        assertEquals("Password protection", again.findViewById<CheckBox>(R.id.i7).text.toString())
    }
}
