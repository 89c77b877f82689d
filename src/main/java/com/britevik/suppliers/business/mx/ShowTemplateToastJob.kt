package com.britevik.suppliers.business.mx

import android.content.Context
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import kotlin.jvm.internal.Ref

/**
 * Shows a toast: one text for an empty list, else the stored message, else a default text.
 */
class ShowTemplateToastJob(
    private val recipients: List<String>,
    private val context: Context,
    private val messageRef: Ref.ObjectRef<String>
) {
    operator
    fun invoke() {
        // An empty recipient list wins over any stored message, and an empty message falls back to
        // the default text.
        if (recipients.isEmpty()) {
            ToastUtils.show(context, context.getString(R.string.no_recipients))
        } else if (messageRef.element.isNotEmpty()) {
            ToastUtils.show(context, messageRef.element)
        } else {
            ToastUtils.show(context, context.getString(R.string.default_error_message))
        }
    }
}
