/*
 * Checks FutureDialog's controller: confirm and cancel actions set on it must not run when the
 * built dialog is dismissed directly from code. The config must also report the dialog as not
 * visible afterwards.
 */
package com.dorridex.ui.components.dialog

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FutureDialogTest {
    /** Closing a shown dialog from code neither confirms nor cancels it. */
    @Test fun dismissFromCodeDoesNotConfirm() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val builder = FutureDialog.Builder(activity).setMessage("Delete?")
        val calls = mutableListOf<String>()
        // Both actions append to one list, so any call to either one shows up in the assertion
        // below.
        builder.getController().onConfirmAction = { calls += "confirm" }
        builder.getController().onCancelAction = { calls += "cancel" }
        val dialog = builder.build()
        // The dialog is shown through the controller rather than through dialog.show.
        builder.getController().show()
        dialog.dismiss()
        assertEquals(emptyList<String>(), calls)
        assertFalse(builder.getConfig().isVisible)
    }
}
