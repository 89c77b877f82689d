@file:JvmName("DpConversions")

package com.prirator.frame.common.util

import android.util.TypedValue
import com.britevik.suppliers.util.DensityUtil

/**
 * Function forms of the Int.dp2Px()/Float.dp2Px() extensions in ContextUtilsKt: dp2Px(16) is
 * 16.dp2Px(). They live in their own file class because a top-level dp2Px(Int) and the extension
 * would compile to the same static method.
 */
fun dp2Px(dp: Int): Int = DensityUtil.toPx(dp.toFloat(), TypedValue.COMPLEX_UNIT_DIP)

fun dp2Px(dp: Float): Int = DensityUtil.toPx(dp, TypedValue.COMPLEX_UNIT_DIP)
