package com.britevik.future.toast

import android.content.Context
import android.widget.Toast

/**
 * The short toast under the names some screens call it by.
 */
object FutureToast {

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) = ToastUtils.showShort(context, msg)

    @JvmStatic
    fun showDefault(context: Context?, msg: CharSequence?) = ToastUtils.showShort(context, msg)

    @JvmStatic
    @JvmOverloads
    fun showCentered(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
        ToastUtils.showCentered(context, msg, duration)
}
