/*
 * Draws a country flag image in a list cell as a raised tile with a colored backing. All three
 * constructors funnel into the last one, so styling applies however the view is inflated.
 */
package com.britevik.future.country.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.prirator.frame.common.util.dp2Px
import com.britevik.future.country.R

/**
 * Cell 展示国旗
 */

class FutureNationalFlagView : androidx.appcompat.widget.AppCompatImageView {
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // A 2dp elevation with a bounds outline casts the shadow along the view's rectangle.
        elevation = 2f.dp2Px().toFloat()
        outlineProvider = ViewOutlineProvider.BOUNDS
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorM2))
    }
}
