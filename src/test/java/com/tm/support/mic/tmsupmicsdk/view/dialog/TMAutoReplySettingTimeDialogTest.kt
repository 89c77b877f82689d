/*
 * Opens TMAutoReplySettingTimeDialog with a title and a current time, and a listener that records
 * the picked string. The first test checks that the hour and minute of "08:30" appear as hints,
 * that single digits come back zero-padded and that the dialog closes. The second checks that hour
 * 24 shows the error view, leaves the listener uncalled and keeps the dialog added.
 */
package com.tm.support.mic.tmsupmicsdk.view.dialog

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.tm.support.mic.tmsupmicsdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The auto-reply time picker, opened as ChatAutoResponseActivity opens it: the picked time comes back as "HH:mm". */
@RunWith(RobolectricTestRunner::class)
class TMAutoReplySettingTimeDialogTest {
    /**
     * Built per test instance, and JUnit makes a new instance for each test, so every test gets
     * its own activity and a null picked value.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var picked: String? = null

    private fun open(current: String): TMAutoReplySettingTimeDialog {
        val dialog = TMAutoReplySettingTimeDialog()
        dialog.setTitle("18:00")
        dialog.setTime(current)
        dialog.setListener { picked = it }
        // Shown under an empty tag, the same tag the first test looks up once the dialog has
        // closed.
        dialog.show(activity.supportFragmentManager, "")
        // Runs the pending show, so the dialog's view exists.
        ShadowLooper.idleMainLooper()
        return dialog
    }

    private fun TMAutoReplySettingTimeDialog.field(id: Int) = requireView().findViewById<View>(id)

    @Test fun pickedTimeComesBackPadded() {
        val dialog = open("08:30")
        // "08:30" is split into the hour hint "08" and the minute hint "30".
        assertEquals("08", (dialog.field(R.id.a7) as EditText).hint.toString())
        assertEquals("30", (dialog.field(R.id.b7) as EditText).hint.toString())
        assertEquals(View.GONE, dialog.field(R.id.tB).visibility)
        (dialog.field(R.id.a7) as EditText).setText("9")
        (dialog.field(R.id.b7) as EditText).setText("5")
        dialog.field(R.id.vB).performClick()
        ShadowLooper.idleMainLooper()
        // "9" and "5" are padded to two digits each and joined with a colon.
        assertEquals("09:05", picked)
        assertNull(activity.supportFragmentManager.findFragmentByTag(""))
    }

    @Test fun impossibleHourShowsTheErrorAndKeepsTheDialog() {
        val dialog = open("08:30")
        (dialog.field(R.id.a7) as EditText).setText("24")
        dialog.field(R.id.vB).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, dialog.field(R.id.tB).visibility)
        assertNull(picked)
        assertTrue(dialog.isAdded)
    }
}
