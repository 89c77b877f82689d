/*
 * Holds the appearance settings of a bulletin board row. The row has a left image, a middle text
 * block and a right image. Each part has its own layout params, padding and margin, on top of the
 * text settings inherited from FutureBaseTextBean.
 */
package com.britevik.future.tips.model

import android.graphics.drawable.Drawable

import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding

/**
 * Every property is a mutable var with a default, so a bean can be built empty and filled in field
 * by field. Data class equality and copy cover only these constructor properties, not inherited
 * ones.
 */
data class FutureBulletinBoardBean(
        var leftImage: Drawable? = null,
        var isShowLeftImage: Boolean = true,
        var leftImageParams: FutureLayoutParams = FutureLayoutParams(),
        var leftImagePadding: FuturePadding = FuturePadding(),
        var leftImageMargin: FutureMargin = FutureMargin(),
        var textContentParams: FutureLayoutParams = FutureLayoutParams(),
        var textContentPadding: FuturePadding = FuturePadding(),
        var textContentMargin: FutureMargin = FutureMargin(),
        var textContentLines: Int = 0,
        var textContentMaxLines: Int = 0,
        var textContentEllipsize: Int = 0,
        var rightImage: Drawable? = null,
        var isShowRightImage: Boolean = true,
        var rightImageParams: FutureLayoutParams = FutureLayoutParams(),
        var rightImagePadding: FuturePadding = FuturePadding(),
        var rightImageMargin: FutureMargin = FutureMargin(),
        var viewGravity: Int = 1
) : FutureBaseTextBean()
