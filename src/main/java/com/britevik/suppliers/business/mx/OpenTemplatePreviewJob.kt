/*
 * Starts the template preview activity for the template at index, passing the title, mail list,
 * customer IDs and a mutable copy of the e-mails; the preview's callback closes the dialog and
 * then runs the optional callback.
 */
package com.britevik.suppliers.business.mx

import android.app.Dialog
import android.content.Context
import com.britevik.suppliers.module.message.fm.EmailTemplate

/**
 * Opens the preview of the selected mail template; the preview's callback dismisses the dialog
 * and then runs the given callback.
 */
class OpenTemplatePreviewJob(
    private val context: Context,
    private val templates: List<EmailTemplate>,
    private val index: Int,
    private val title: String,
    private val mailList: List<String>?,
    private val customerIds: List<String>?,
    private val emails: List<String>?,
    private val dialog: Dialog,
    private val callback: (() -> Unit)?
) {
    private fun dismissAndRun(dialog: Dialog, callback: (() -> Unit)?) {
        dialog.dismiss()
        callback?.invoke()
    }

    operator
    fun invoke() {
        // A null e-mail list becomes an empty mutable list, and an index outside templates throws
        // IndexOutOfBoundsException.
        context.startActivity(
            MailTemplatePreviewActivity.createIntent(
                context,
                templates[index].templateId, title,
                mailList, customerIds, emails.orEmpty().toMutableList()
            ) {
                // The dialog is closed first, so the callback runs after it has gone.
                dismissAndRun(dialog, callback)
            })
    }
}
