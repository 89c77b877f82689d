/*
 * Creates a button background through ButtonType.createBackground and then sets its four corner
 * radii. The radii are applied only when the result is a GradientDrawable; any other drawable
 * keeps its own corners.
 */
package com.britevik.future.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.components.model.ButtonType

/**
 * cornerRadii takes x and y pairs clockwise from top-left, so each corner's value is given twice
 * to make circular corners.
 */
object DrawableFactory {

    /**
     * The background of a button of [buttonType] with a 1dp border and the given corners.
     */
    @JvmStatic
    fun createButtonDrawableWithRadius(context: Context, buttonType: ButtonType, radius: FutureRadius): Drawable =
        ButtonType.createBackground(buttonType, 0f, 1.dpToPx(context).toInt()).also { drawable ->
            (drawable as? android.graphics.drawable.GradientDrawable)?.cornerRadii = floatArrayOf(
                radius.topLeftRadius, radius.topLeftRadius, radius.topRightRadius, radius.topRightRadius,
                radius.bottomRightRadius, radius.bottomRightRadius, radius.bottomLeftRadius, radius.bottomLeftRadius
            )
        }
}
