/*
 * Handles the confirm dialog's buttons: every click closes the dialog, and only button 1 passes
 * both lists and the done callback to MxServiceManager.archive.
 */
package com.britevik.suppliers.business.mx

import android.content.Context
import android.view.View
import com.britevik.future.dialog.base.FutureBaseDialog
import listener.DialogButtonListener

/**
 * Dismisses the dialog and starts archiving when the confirm button is pressed.
 */
class ConfirmDialogListener(
    private val context: Context,
    private val firstList: List<String>?,
    private val secondList: List<String>?,
    private val doneCallback: () -> Unit
) : DialogButtonListener {
    override fun onButtonClick(dialog: FutureBaseDialog<*>?, v: View?, which: Int) {
        // The dialog is closed before the check, so any other button also closes it.
        dialog?.dismiss()
        // 1:确认归档
        if(which == 1) {
            MxServiceManager.archive(
                context,
                firstList,
                secondList,
                doneCallback
            )
        }
    }
}
