/*
 * Keeps a single loading dialog that the whole app reaches through one shared reference. show and
 * dismiss post their work to the main looper, so they can be called from any thread and their
 * effects run in call order. The private helpers then replace or clear the shared reference. A
 * show that finds no running activity leaves things as they are.
 */
package com.britevik.suppliers.components.view.future

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat

import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.future.dialog.view.FutureLoadingDialog
import com.britevik.suppliers.components.R
import com.britevik.suppliers.widget_common.util.WidgetUtils

object LoadingDialogHelper {

    /**
     * Holds the dialog last shown through this helper, or null. It is only read or written inside
     * callbacks posted to the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private var loadingDialog: FutureLoadingDialog? = null


    /**
     * 加载框 dialog 显示
     * @param message 显示的描述，可为空
     * @param context 传了用这个 context，没有传使用 ActivityStackManager.getTopActivity()
     */
    fun show(
            message: String? = null,
            context: Context? = null
    ) {
        Handler(Looper.getMainLooper()).post {
            showLoading(context, message)
        }
    }

    /**
     * 消失加载框
     */
    fun dismiss() {
        Handler(Looper.getMainLooper()).post {
            dismissLoading()
        }
    }


    private fun showLoading(
            context: Context?,
            msg: String?,
    ) {
        // With no context given, the top activity from the stack manager is used.
        val activity: Activity? = if (context == null) {
            ActivityStackManager.getTopActivity()
        } else {
            WidgetUtils.getActivityFromContext(context)
        }
        if (WidgetUtils.isActivityRunning(activity)) {
            // Any earlier dialog is dismissed before a new one is built, so repeated show calls do
            // not stack dialogs.
            loadingDialog?.dismiss()
            loadingDialog = FutureLoadingDialog.LoadingBuilder(activity!!)
                .withLoadingIconColors(
                    ContextCompat.getColor(activity, R.color.o8),
                    ContextCompat.getColor(activity, R.color.O1),
                )
                .setCancelable(false)
                .withContent(msg)
                .setCanceledOnTouchOutside(false)
                .show()
        }
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        // Clearing the reference makes further dismiss calls do nothing.
        loadingDialog = null
    }
}
