/*
 * Static helpers for a message dialog with a fixed title and confirm text, and for an icon toast
 * built from resources.
 */
package com.britevik.suppliers.components.view

import android.content.Context
import androidx.core.content.ContextCompat
import com.britevik.future.common.model.FutureGravity
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.components.R
import com.britevik.widget.dialog.CommonDialog

object MessageDialogHelper {

    /**
     * A null context shows nothing. Java callers get a static method but must pass the cancel
     * listener, because no overloads are generated for the default. A null listener makes the
     * matching click do nothing here.
     */
    @JvmStatic
    fun showMessageDialog(context: Context?, desc: String, onConfirmClickListener: ConfirmListener?, onCancelClickListener: CancelListener? = null) {
        if (context == null) return
        val commonDialog = CommonDialog(context)
        commonDialog.setTitleText(context.getString(R.string.Q0))
                .setConfirmText(context.getString(R.string.F1))
                .setConfirmTextColor(ContextCompat.getColor(context, R.color.u0))
                .setOnConfirmClickListener { onConfirmClickListener?.onClick() }
                .setOnCancelClickListener { onCancelClickListener?.onClick() }
                .showMessage(desc)
    }

    fun showToast(context: Context, messageRes: Int, iconRes: Int, gravity: Int) {
        ToastUtils.makeToastWithDefaults(
                context,
                context.getString(messageRes),
                icon = context.getString(iconRes),
                iconSize = DensityUtils.spToPx(context, 35f).toInt(),
                iconColor = ContextCompat.getColor(context, R.color.vm),
                messageSize = DensityUtils.spToPx(context, 14f),
                gravity = FutureGravity(gravity))?.show()
    }

    interface ConfirmListener {
        fun onClick()
    }

    interface CancelListener {
        fun onClick()
    }
}
