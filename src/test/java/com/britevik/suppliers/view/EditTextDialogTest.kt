package com.britevik.suppliers.view

import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.britevik.suppliers.R
import org.junit.Assert.assertEquals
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
        EditTextDialog.showEditDialog(activity, "Department", "Sales", 50) { _, _ -> }
        val edit = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.rb)
        assertEquals("Sales", edit.text.toString())
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, (edit.parent as ViewGroup).layoutParams.width)
    }
}
