/*
 * Describes a toast's icon as a drawable with optional bounds and as text with a colour, pixel
 * size and typeface. Every field starts null, so callers set only what they use.
 */
package com.britevik.future.toast.model

import android.graphics.Typeface
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.Px

import com.britevik.future.common.model.MICBounds

class MICToastIconBean {
    var iconDrawable: Drawable? = null
    var iconDrawableBounds: MICBounds? = null
    @ColorInt
    var toastIconColor: Int? = null
    var toastIconText: String? = null
    @Px
    var toastIconTextSize: Int? = null
    var toastIconTypeface: Typeface? = null
}
