package com.britevik.future.toast.model

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.FutureBounds

/**
 * The icon of a future toast: a drawable, or an icon-font text with its color, size and typeface.
 */
class FutureToastIconBean {
    var iconDrawable: Drawable? = null
    var iconDrawableBounds: FutureBounds? = null
    @ColorInt
    var toastIconColor: Int? = null
    var toastIconText: String? = null
    @Px
    var toastIconTextSize: Int? = null
    var toastIconTypeface: Typeface? = null
}
