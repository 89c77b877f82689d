/*
 * Shows and hides one shared loading dialog, attached to whichever activity is on top of the
 * activity stack. The public calls showLoading and dismissOnMainThread post their work to the main
 * looper, so they can be called from any thread while the dialog is built, shown and dismissed on
 * the UI thread. The object keeps at most one dialog reference. Each show dismisses the previous
 * dialog before building a new one, and each dismiss clears the reference.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.dialog.view.FutureLoadingDialog
import com.tm.support.mic.tmsupmicsdk.R

object LoadingDialogHelper {
    /**
     * This static field holds a dialog bound to an activity; it is set to null on dismiss, so the
     * reference lasts only while a dialog is on screen or until the next show replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private var loadingDialog: FutureLoadingDialog? = null

    fun dismissOnMainThread() {
        Handler(Looper.getMainLooper()).post {
            dismissLoadingDialog()
        }
    }

    /**
     * Returns false for a null, finishing or destroyed activity, so the dialog is never attached
     * to a dead window.
     */
    fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Applies the two loading-icon colors, resolving the resources against the given context.
     */
    fun FutureLoadingDialog.LoadingBuilder.applyDialogColors(context: Context): FutureLoadingDialog.LoadingBuilder {
        return withLoadingIconColors(
            ContextCompat.getColor(context, R.color.A3),
            ContextCompat.getColor(context, R.color.G2)
        )
    }

    private fun showLoadingDialog(message: String?, showSystemBackground: Boolean) {
        // With no activity on the stack, nothing is shown and no error is raised.
        val topActivity = ActivityStackManager.topActivity
            ?: return
        if (!isActivityAlive(topActivity)) {
            return
        }

        // The old dialog is dismissed first, so a repeated show leaves only the newest dialog
        // visible.
        loadingDialog?.dismiss()
        // A null message falls back to a default string resource.
        val content = message ?: topActivity.getString(R.string.Gh)
        loadingDialog = FutureLoadingDialog.LoadingBuilder(topActivity)
            .applyDialogColors(topActivity)
            .withContent(content)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .build()

        // When false, the library's background is swapped for an 8dp rounded drawable and dimming
        // is turned off, so the screen behind stays undimmed.
        if (!showSystemBackground) {
            loadingDialog?.let { dialog ->
                val customViewBean = dialog.customViewBean
                val r = DensityUtils.dipToPx(topActivity, 8f)
                customViewBean.background = DrawableUtils.createRoundDrawable(
                    FutureRadius(r, r, r, r),
                    topActivity.getColor(R.color.mi),
                )
                dialog.setCustomViewBean(customViewBean)
            }
            val window = loadingDialog?.window
            if (window != null) {
                window.setDimAmount(0f)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }

        loadingDialog?.show()
    }

    /**
     * By default showSystemBackground is true, which keeps the dialog's own background and dim.
     */
    fun showLoading(message: String? = null, showSystemBackground:Boolean = true) {
        Handler(Looper.getMainLooper()).post {
            showLoadingDialog(message, showSystemBackground)
        }
    }
}
