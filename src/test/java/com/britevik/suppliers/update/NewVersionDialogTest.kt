/*
 * Shows NewVersionDialog directly in a bare AppCompatActivity the same way the update check does:
 * a CheckUpdateContent in the arguments under "UpdateContent", a close callback, and the
 * "NewVersionDialog" tag. The show helper idles the main looper so the fragment transaction
 * commits and the view exists before a test reads it. One test checks the version title and the
 * notes, then that clicking c5 runs the callback and removes the fragment. The other test checks
 * that maxType "1" leaves that same view GONE.
 */
package com.britevik.suppliers.update

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.britevik.suppliers.R
import com.prirator.britevik.business.module.CheckUpdateContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The update check's dialog, shown as CheckUpdateManager shows it: version and notes, a close button unless forced. */
@RunWith(RobolectricTestRunner::class)
class NewVersionDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Counts callback runs; the test asserts exactly 1, so a callback fired twice would fail as
     * well.
     */
    private var closed = 0

    private fun show(content: CheckUpdateContent): NewVersionDialog {
        val dialog = NewVersionDialog()
        dialog.arguments = Bundle().apply { putParcelable("UpdateContent", content) }
        dialog.setCloseClick { closed++ }
        // show only schedules the fragment transaction, which is why the main looper is idled
        // before returning.
        dialog.show(activity.supportFragmentManager, "NewVersionDialog")
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test fun newVersionIsShownAndCloseRunsTheNextStep() {
        val dialog = show(CheckUpdateContent(updateOrNot = "1", remarksUpdate = "Faster chats", versionInfo = "2.5.0"))
        val view = dialog.requireView()
        assertEquals("New version 2.5.0", view.findViewById<TextView>(R.id.oB0).text.toString())
        assertEquals("Faster chats", view.findViewById<TextView>(R.id.nB0).text.toString())
        view.findViewById<View>(R.id.c5).performClick()
        // The dismissal is also committed through the main looper, so it must be idled before
        // checking that the tag is gone.
        ShadowLooper.idleMainLooper()
        assertEquals(1, closed)
        assertNull(activity.supportFragmentManager.findFragmentByTag("NewVersionDialog"))
    }

    @Test fun forcedUpdateHasNoCloseButton() {
        val dialog = show(CheckUpdateContent(updateOrNot = "1", maxType = "1", versionInfo = "3.0.0"))
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.c5).visibility)
    }
}
