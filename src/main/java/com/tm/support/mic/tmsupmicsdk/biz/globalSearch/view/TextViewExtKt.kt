/*
 * Picks a cursor drawable based on the app type, then applies it through the public setter on
 * Android 10 and later, or by reflection on a private TextView field on older releases.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view

import android.os.Build
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zennoza.tm.tminner.util.AppTypeChecker

internal fun EditText.setCursorDrawableRes(
    @DrawableRes buyerRes: Int,
    @DrawableRes supplierRes: Int
) {
    // buyerRes is chosen whenever AppTypeChecker.isNotSupplier() returns true.
    val res = if (AppTypeChecker.isNotSupplier()) buyerRes else supplierRes
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        setTextCursorDrawable(res)
        return
    }
    // Any reflection failure is swallowed, and the cursor is left as it was.
    try {
        val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        field.isAccessible = true
        field.setInt(this, res)
    } catch (_: Throwable) {
        // ignore
    }
}
