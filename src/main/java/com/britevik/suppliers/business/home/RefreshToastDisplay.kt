/*
 * Shows a short toast from string resource l40, only when the validity check passes.
 */
package com.britevik.suppliers.business.home

import android.content.Context
import android.widget.Toast
import app.common.ToastUtils
import com.britevik.suppliers.R

fun refreshToastDisplay(isValid: () -> Boolean, context: Context) {
    if (isValid.invoke()) {
        ToastUtils.showRes(context, R.string.l40, Toast.LENGTH_SHORT)
    }
}
