package com.britevik.suppliers.dialog

import android.app.Activity
import com.britevik.suppliers.R
import com.britevik.widget.dialog.CommonDialog

object PermissionDialogHelper {

    /**
     * Asks for the "display over other apps" permission. Back and outside taps don't close it, so
     * one of the two buttons always answers: confirm runs onConfirm, cancel runs onRefuse.
     */
    @JvmStatic
    fun showOverlayPermissionDialog(activity: Activity, onConfirm: () -> Unit, onRefuse: () -> Unit) {
        val dialog = CommonDialog(activity)
        dialog.setMessage(R.string.tm_rtc_request_float_tip)
            .setPositiveListener { onConfirm() }
            .setNegativeListener { onRefuse() }
        dialog.setCancelable(false)
        dialog.show()
    }
}
