/*
 * Fills the feedback screen and sends it to the HTTP backend, which is started and reset before
 * the test. The send view only becomes clickable once a topic is checked and text is entered.
 * After the click the test waits for the activity to finish, then checks the toast and the single
 * feedback entry the backend recorded.
 */
package com.britevik.suppliers.business.setting.feedback

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.britevik.suppliers.waitUntil

/** Settings -> feedback: the chosen topic and the text reach the HTTP stand-in, then the screen thanks and closes. */
@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun feedbackIsSentAndScreenCloses() {
        val activity = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val submit = activity.findViewById<View>(R.id.Eb)
        // Sending stays disabled until a topic and text are both present.
        assertFalse(submit.isClickable)
        val topic = activity.findViewById<CheckBox>(R.id.Y6)
        topic.isChecked = true
        activity.findViewById<EditText>(R.id.Tg).setText("The inquiry list loads slowly")
        assertTrue(submit.isClickable)
        submit.performClick()
        waitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.Br), ShadowToast.getTextOfLatestToast())
        // Exactly one entry, made of the topic's text, a space, "<br/>" and the body; a topic
        // reading "Speed" would give "Speed <br/>The inquiry list loads slowly".
        assertEquals(listOf("${topic.text} <br/>The inquiry list loads slowly"), HttpBackend.data().feedback)
    }
}
