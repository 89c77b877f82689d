package com.britevik.future.components.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.withAlpha

/**
 * Button styles: PRIMARY is filled with the main color, SECONDARY is white with a grey border,
 * SOLID_GHOST is a light tint of the main color with a border in it, NONE has no fill.
 */
enum class ButtonType {
    NONE,
    PRIMARY,
    SECONDARY,
    SOLID_GHOST;

    companion object {

        /**
         * Reads the XML "type" value; an unknown or missing value is NONE.
         */
        @JvmStatic
        fun fromString(value: String?): ButtonType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: NONE

        @JvmStatic
        fun createBackground(
            buttonType: ButtonType,
            radius: Float,
            strokeSize: Int,
            @ColorInt strokeColor: Int? = null
        ): Drawable = createColoredBackground(buttonType, radius, strokeSize, GlobalConfig.appColor, strokeColor)

        /**
         * Like createBackground, with [color] in place of the main color.
         */
        @JvmStatic
        fun createColoredBackground(
            buttonType: ButtonType,
            radius: Float,
            strokeSize: Int,
            @ColorInt color: Int,
            @ColorInt strokeColor: Int? = null
        ): Drawable {
            val fill = when (buttonType) {
                NONE -> Color.TRANSPARENT
                PRIMARY -> color
                SECONDARY -> Color.WHITE
                SOLID_GHOST -> color.withAlpha(0x1A)
            }
            val stroke = strokeColor ?: when (buttonType) {
                SECONDARY -> GlobalConfig.globalColor.initialDisabledColor
                else -> color
            }
            return DrawableUtils.createRoundDrawable(FutureRadius(radius, radius, radius, radius), fill, strokeSize, stroke)
        }
    }
}
