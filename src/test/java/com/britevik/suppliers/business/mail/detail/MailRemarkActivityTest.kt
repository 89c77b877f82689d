/*
 * Opens an inquiry detail with the extras an inbox row gives, and picks the remark option from the
 * detail's more dialog. It then follows the started MailRemarkActivity through typing and saving.
 * Finally it reads the backend's remarks back, where exactly one entry must exist, tied to this
 * mail and holding the typed text.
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
import com.britevik.suppliers.texts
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
import org.robolectric.shadows.ShadowLooper

/** Inquiry detail -> more -> "add remark": the remark typed is stored with the inquiry and the editor closes. */
@RunWith(RobolectricTestRunner::class)
class MailRemarkActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun remarkIsAddedFromTheDetailMenu() {
        val mail = HttpBackend.data().mails[0]
        val open = Intent(RuntimeEnvironment.getApplication(), MailDetailActivity::class.java)   // as an inquiry row opens it
            .putExtra("action", "0").putExtra("mailId", mail.mailId)
        val detail = Robolectric.buildActivity(MailDetailActivity::class.java, open).setup().get()
        // The subject filling in shows the detail request has answered before the menu is used.
        TradeLogin.waitUntil { detail.findViewById<TextView>(R.id.Sc0).text.isNotEmpty() }
        detail.findViewById<View>(R.id.fs0).performClick()
        // Idling lets the dialog opened by the click be shown, so getLatestDialog returns it.
        ShadowLooper.idleMainLooper()
        val option = ShadowDialog.getLatestDialog().findViewById<View>(R.id.zE)
        // The texts found are passed as the failure message, so a wrong word shows what was there
        // instead.
        assertTrue(texts(option).toString(), detail.getString(R.string.H1) in texts(option)) // the option shows its word
        option.performClick()

        val started = shadowOf(detail).nextStartedActivity
        // The editor learns which mail to attach the remark to only from this extra.
        assertEquals(mail.mailId, started.getStringExtra("mailId"))
        val editor = Robolectric.buildActivity(MailRemarkActivity::class.java, started).setup().get()
        assertEquals(editor.getString(R.string.H1), editor.findViewById<TextView>(R.id.Kb).text.toString())
        editor.findViewById<EditText>(R.id.ih).setText("Call back on Monday")
        editor.findViewById<View>(R.id.Qb).performClick()
        // The editor closes only after the save request answers, so finishing marks the remark as
        // stored.
        TradeLogin.waitUntil { editor.isFinishing }
        assertTrue(editor.isFinishing)
        // Comparing the whole list fails on a duplicate save as well as on a missing one.
        assertEquals(listOf(mail.mailId + " Call back on Monday"), HttpBackend.data().remarks.map { it[1] + " " + it[4] })
    }
}
