/*
 * Groups the display settings for a custom sign (text background, padding, layout and attach
 * parameters, move size and an optional inner view) on top of the base text bean.
 */
package com.britevik.future.tips.model

import android.graphics.drawable.Drawable
import android.view.View

import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FuturePadding

/**
 * Every property has a default, so a bare CustomSignBean() is valid; the generated equals,
 * hashCode and copy use only these constructor properties, not fields inherited from
 * FutureBaseTextBean.
 */
data class CustomSignBean(
    var textBackground: Drawable? = null,//文字背景
    var textPadding: FuturePadding = FuturePadding(),
    var textViewParams: FutureLayoutParams = FutureLayoutParams(),
    var signMoveSize: SignMoveSize = SignMoveSize(),
    var insideView: View? = null,
    var signAttachParams: FutureLayoutParams = FutureLayoutParams(),
) : FutureBaseTextBean()
