/*
 * Shows a two-button confirm dialog built with CommonDialog, with the confirm and cancel buttons
 * running the given callbacks.
 */
package com.britevik.suppliers.widget_common.base

import android.content.Context
import com.britevik.suppliers.widget_common.R
import com.britevik.widget.dialog.CommonDialog

fun showConfirmDialog(context: Context, confirmAction: (() -> Unit), refuse: (() -> Unit)) {
    val dialog = CommonDialog(context)
        .setConfirmText(R.string.r8)
        .setConfirmTextColor(context.resources.getColor(R.color.o0))
        .setConfirmListener { confirmAction() }
        .setCancelText(R.string.S7)
        .setCancelListener { refuse() }
        .buildDialog(context.getString(R.string.n1))
    // Because it is not cancelable, the back key cannot dismiss the dialog.
    dialog.setCancelable(false)
    dialog.show()
}
