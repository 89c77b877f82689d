/*
 * Checks through SenderEmailManager whether batch marketing is enabled. On the main thread it then
 * closes the progress dialog and either opens the mail template dialog for the products or shows a
 * one-button notice. A failed check shows its message as a toast instead. Both callbacks launch on
 * GlobalScope, not the receiver scope, so cancelling that scope does not stop them.
 */
package com.britevik.suppliers.business.mx

import android.app.Activity
import android.app.Dialog
import android.content.Context

import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.emailSendCoroutine(
    progressDialog: Dialog,
    context: Context,
    productId: MutableList<String>,
    productName: MutableList<String>,
    listener: () -> Unit,
) {
    SenderEmailManager.checkEnableBatchMarketing({ enable ->
        GlobalScope.launch(Dispatchers.Main) {
            // The screen may be gone by the time the check answers; its dialogs must not be touched then.
            if ((context as? Activity)?.isDestroyed == true) return@launch
            progressDialog.dismiss()
            // 根据改接口返回结果判断是否走邮件营销还是弹某存在的窗
            if (enable) {
                MxServiceManager.showMailTemplateDialog(context, productId, productName, listener)
            } else {
                // The notice's only button just closes the notice.
                FutureCommonDialog.Builder(context)
                    .setDescription(context.getString(R.string.NK))
                    .setOneButton(
                        context.getString(R.string.Mw),
                        DismissDialogListener()
                    )
                    .show()
            }
        }
    }, { msg ->
        GlobalScope.launch(Dispatchers.Main) {
            // This is the same destroyed-screen guard as the success path, so a late failure never
            // touches a dead Activity.
            if ((context as? Activity)?.isDestroyed == true) return@launch
            progressDialog.dismiss()
            ToastUtils.showShort(context, msg)
        }
    })
}
