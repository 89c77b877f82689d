/*
 * Describes a button icon as either a glyph code drawn with a typeface or a drawable, each with an
 * optional colour-int tint that stays null when unset. createFont loads the typeface from an asset
 * path and wraps it in a Font.
 */
package com.dorridex.ui.components.button

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

sealed class ButtonIcon {
    data class Font(
        val typeface: Typeface,
        val code: String,
        @ColorInt val tint: Int? = null,
    ) : ButtonIcon()

    data class Res(
        val drawable: Drawable,
        @ColorInt val tint: Int? = null,
    ) : ButtonIcon()

    companion object {
        fun createFont(
            context: Context,
            assetPath: String,
            code: String,
            @ColorInt tint: Int? = null,
        ): Font {
            val typeface = Typeface.createFromAsset(context.assets, assetPath)
            return Font(typeface = typeface, code = code, tint = tint)
        }
    }
}
