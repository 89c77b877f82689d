/*
 * Button listener that dismisses the dialog owning the clicked button, and does nothing when the
 * dialog is null.
 */
package com.britevik.suppliers.business.mx

import android.view.View

import com.britevik.future.dialog.base.FutureBaseDialog

import listener.DialogButtonListener

class DismissDialogListener : DialogButtonListener {
    override fun onButtonClick(dialog: FutureBaseDialog<*>?, buttonView: View, index: Int) {
        dialog?.dismiss()
    }
}
