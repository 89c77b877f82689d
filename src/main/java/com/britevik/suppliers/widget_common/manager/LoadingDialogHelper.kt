/*
 * Inflates a layout, puts it in a dialog, shows it with the caller's text in its label, and
 * returns the dialog. The two methods follow the same steps and differ only in which layout they
 * inflate. Each call builds a new dialog, so the caller must dismiss every one it gets.
 */
package com.britevik.suppliers.widget_common.manager

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.britevik.suppliers.widget_common.R

object LoadingDialogHelper {
    fun showLoadingDialog(
        context: Context,
        loadingText: String
    ): Dialog {
        val mLoadingView = LayoutInflater.from(context)
            .inflate(R.layout.h0, null)
        val dialog = Dialog(context, R.style.ll)
        dialog.setContentView(mLoadingView)
        // The dialog is not cancelable, so back presses and outside touches cannot close it; only
        // the returned reference can.
        dialog.setCancelable(false)
        dialog.show()
        mLoadingView.findViewById<TextView>(R.id.Fc).text = loadingText
        return dialog
    }

    fun showAltLoadingDialog(
        context: Context,
        loadingText: String
    ): Dialog {
        val mLoadingView = LayoutInflater.from(context)
            .inflate(R.layout.i0, null)
        val dialog = Dialog(context, R.style.ll)
        dialog.setContentView(mLoadingView)
        dialog.setCancelable(false)
        dialog.show()
        mLoadingView.findViewById<TextView>(R.id.Fc).text = loadingText
        return dialog
    }

}
