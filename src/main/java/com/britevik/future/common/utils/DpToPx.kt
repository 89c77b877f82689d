package com.britevik.future.common.utils

import android.content.Context

/**
 * dp to px as a plain function, for callers that pass the value instead of calling it on a number.
 */
fun dpToPx(dp: Number): Float = dp.dpToPx()

fun dpToPx(dp: Number, context: Context?): Float = dp.dpToPx(context)

fun pxToSp(px: Number): Float = px.pxToSp()
