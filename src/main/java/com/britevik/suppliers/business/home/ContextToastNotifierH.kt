/*
 * On invoke, shows the R.string.l40 resource as a short toast, but only while the supplied
 * provider reports the owner as active.
 */
package com.britevik.suppliers.business.home

import android.content.Context
import android.widget.Toast
import callback.ValueProvider
import app.common.ToastUtils
import com.britevik.suppliers.R

class ContextToastNotifierH(private val isActive: ValueProvider<Boolean>, private val context: Context) {
    operator fun invoke() {
        if (!isActive()) return
        ToastUtils.showRes(context, R.string.l40, Toast.LENGTH_SHORT)
    }
}
