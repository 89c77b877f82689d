/*
 * Drives the trade show sign-up in two tests. The first opens the detail of the first conference
 * and waits for the apply button. It follows the started intent into JoinConferenceActivity, fills
 * the header's phone and the first attendee row, and submits. It then checks the fields stored on
 * that conference in HttpBackend's data, and pauses and resumes the detail to see the Registered
 * tag. The second types a phone and takes the form through a full stop and restart to check that
 * the typed text is still there.
 */
package com.britevik.suppliers.business.discovery.course

import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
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

/** Trade show detail -> apply now: the sign-up form (contact phone, one attendee) reaches the stand-in, and the detail then reads Registered. */
@RunWith(RobolectricTestRunner::class)
class JoinConferenceActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun signUpFromTheDetail() {
        val conference = HttpBackend.data().conferences[0]
        val open = Intent(RuntimeEnvironment.getApplication(), ConferenceDetailActivity::class.java)
            .putExtra("conferenceId", conference.id) // as the trade show list opens it
        // The controller is kept so the detail can be paused and resumed after the form finishes.
        val screen = Robolectric.buildActivity(ConferenceDetailActivity::class.java, open).setup()
        val detail = screen.get()
        val applyNow = detail.findViewById<TextView>(R.id.Xk0)
        val tag = detail.findViewById<TextView>(R.id.ln0)
        // The apply button shows once the detail has loaded, so the tag's state is only checked
        // after that.
        waitUntil { applyNow.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.GONE, tag.visibility) // open to apply: no "Registered" tag yet
        applyNow.performClick()
        val join = shadowOf(detail).nextStartedActivity
        assertEquals(JoinConferenceActivity::class.java.name, join.component?.className)

        // The form is built from the intent that the apply button started.
        val form = Robolectric.buildActivity(JoinConferenceActivity::class.java, join).setup().get()
        val list = form.findViewById<ListView>(R.id.cH)
        // Position 0 is the header row, and the phone is typed into the view the adapter returns
        // for it.
        list.adapter.getView(0, null, list).findViewById<EditText>(R.id.Mg).setText("13800001111") // the header's contact phone
        // The first attendee row sits right after the headers.
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        row.findViewById<EditText>(R.id.ch).setText("Li Wei")
        row.findViewById<EditText>(R.id.Sg).setText("Sales manager")
        form.findViewById<TextView>(R.id.Px0).performClick()
        // The form finishes after a successful submit; if it does not, the assertion message
        // carries the form's Oo0 text and the latest toast.
        waitUntil { form.isFinishing }
        assertTrue(form.findViewById<TextView>(R.id.Oo0).text.toString() + " | " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), form.isFinishing)
        assertTrue(list.isShown) // the form stayed on screen while it was sent
        // The submit writes into the conference object from the backend data: one attendee and one
        // duty are stored, and the phone lands in applyTitle.
        assertEquals(listOf("Li Wei"), conference.attendees)
        assertEquals(listOf("Sales manager"), conference.duties)
        assertEquals("13800001111", conference.applyTitle)
        screen.pause().resume() // back on the detail: reloaded
        // After the reload the apply button must be hidden and the tag shown.
        waitUntil { !applyNow.isShown && tag.isShown }
        assertEquals("Registered", tag.text.toString())
    }

    @Test fun returningToTheFormKeepsTheEditedPhone() {
        val open = Intent(RuntimeEnvironment.getApplication(), JoinConferenceActivity::class.java)
            .putExtra("conferenceId", HttpBackend.data().conferences[0].id)
        // The form is opened on its own, with the same conferenceId extra the detail passes.
        val screen = Robolectric.buildActivity(JoinConferenceActivity::class.java, open).setup()
        val list = screen.get().findViewById<ListView>(R.id.cH)
        // The same EditText is kept, so the check after the round trip reads the very view that
        // was typed into.
        val phone = list.adapter.getView(0, null, list).findViewById<EditText>(R.id.Mg)
        phone.setText("13800001111")
        // The full lifecycle walk goes through stop and restart, not only pause and resume.
        screen.pause().stop().restart().start().resume() // another screen, then back
        assertEquals("13800001111", phone.text.toString())
    }
}
