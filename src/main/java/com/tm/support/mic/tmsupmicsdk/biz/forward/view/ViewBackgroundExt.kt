/*
 * Picks a view's background drawable from the app type that AppTypeChecker reports at the moment
 * of the call.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.view

import android.view.View
import androidx.annotation.DrawableRes
import com.zennoza.tm.tminner.util.AppTypeChecker

// Non-supplier apps get buyerRes; supplier apps get supplierRes.
internal fun setBuyerOrSupplierBackground(view: View, @DrawableRes buyerRes: Int, @DrawableRes supplierRes: Int) {
    view.setBackgroundResource(if (AppTypeChecker.isNotSupplier()) buyerRes else supplierRes)
}
