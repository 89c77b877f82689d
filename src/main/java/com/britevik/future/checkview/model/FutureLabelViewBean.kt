/*
 * Holds the display state of a selectable label: selection, enabled flag, text, a stroke flag and
 * text colours keyed on the selected state. A state list picks its colour from the first matching
 * entry, so selected text uses the app colour and all other text uses the title colour. The
 * background getter returns a drawable that has been set, or else a state-list drawable built from
 * a normal and a selected background.
 */
package com.britevik.future.checkview.model

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.britevik.future.checkview.R
import com.britevik.future.common.model.FutureBaseBean
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.components.model.ButtonType

/**
 * Only constructor properties take part in equals, hashCode and copy, so the background declared
 * in the body is left out of all three.
 */
data class FutureLabelViewBean(
    var selected: Boolean = false,
    var isEnable: Boolean = true,
    var content: String? = null,
    var needStroke: Boolean = true,
    var contentColorStateList: ColorStateList =
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(GlobalConfig.globalColor.initialAppColor, GlobalConfig.globalColor.initialTitleColor)
        )
) : FutureBaseBean() {

    // Without an explicit background a default one is built on every read, so it follows needStroke
    var background: Drawable? = null
        get() {
            if (field == null) {
                // The third argument of both backgrounds is 1 dp in pixels when needStroke is
                // true, else 0; the selected look is filled with the colour resource R.color.o2.
                return DrawableUtils.createStateListDrawable(
                    normal = ButtonType.createBackground(
                        ButtonType.SECONDARY,
                        dpToPx(4),
                        if (needStroke) dpToPx(1).toInt() else 0
                    ),
                    selected = ButtonType.createColoredBackground(
                        ButtonType.SOLID_GHOST,
                        dpToPx(4),
                        if (needStroke) dpToPx(1).toInt() else 0,
                        ContextCompat.getColor(GlobalConfig.application, R.color.o2)
                    )
                )
            }
            // Assigning null later brings the built default back.
            return field
        }
}
