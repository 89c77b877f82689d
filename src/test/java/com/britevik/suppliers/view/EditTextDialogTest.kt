/*
 * Opens EditTextDialog through its static helpers on a plain FragmentActivity and inspects the
 * dialog that ShadowDialog reports as the latest one. Buttons are found by the text of string
 * resources Z40 and Ag using findViewsWithText. Only a match that is shown is clicked, because the
 * search can return more than one view with the same text. The lambdas passed in record what the
 * dialog hands back, so each test asserts on that recorded value.
 */
package com.britevik.suppliers.view

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.britevik.suppliers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The one-field edit dialog (the profile header's name, department and position). */
@RunWith(RobolectricTestRunner::class)
class EditTextDialogTest {
    @Test fun editDialogShowsTheOldValueAcrossTheWidth() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Title, current value and the number 50 are passed through unchanged; the callback
        // ignores its arguments because this test only inspects the layout.
        EditTextDialog.showEditDialog(activity, "Department", "Sales", 50) { _, _ -> }
        val edit = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.rb)
        assertEquals("Sales", edit.text.toString())
        // The width check is on the field's parent layout params, so it fails if the container
        // wrapping the field does not span the dialog.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, (edit.parent as ViewGroup).layoutParams.width)
    }

    @Test fun theButtonThatSavesReadsSave() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var saved: String? = null
        EditTextDialog.showEditDialog(activity, "Department", "Sales", 50) { value, _ -> saved = value }
        val buttons = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(buttons, activity.getString(R.string.Z40), View.FIND_VIEWS_WITH_TEXT)
        buttons.first { it.isShown }.performClick()   // "Save"
        // Nothing was typed, so the value handed to the save callback is the original "Sales".
        assertEquals("Sales", saved)
    }

    @Test fun cancelButtonRunsTheCallersCancelAction() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var cancelled = false
        // The second lambda is the cancel action; the first one, for saving, is left empty.
        EditTextDialog.showEditDialogWithCancel(activity, "Department", "Sales", 50, { _, _ -> }, { cancelled = true })
        val buttons = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(buttons, activity.getString(R.string.Ag), View.FIND_VIEWS_WITH_TEXT)
        buttons.first { it.isShown }.performClick()   // "Cancel"
        assertTrue(cancelled)
    }
}
