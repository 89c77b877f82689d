/*
 * Holds the look and state of one check view: its text with size, colors for normal, selected and
 * disabled states, alignment, checked and enabled flags, drawables with their gravity, bounds and
 * padding, layout params and a change listener. The choose adapter overwrites the enabled,
 * checked, text and color fields on one shared instance before binding each row, so the other
 * fields act as defaults for every row.
 */
package com.britevik.future.checkview.model

import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.Px

import com.britevik.future.checkview.view.MICBaseChooseAdapter
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICBounds
import com.britevik.future.common.model.MICLayoutParams

open class MICCheckViewBean : MICBaseFutureViewBean() {
    var checkContent: String? = null
    @Px
    var checkContentSize: Float? = null
    @ColorInt
    var checkContentColor: Int? = null
    @ColorInt
    var checkContentSelectedColor: Int? = null
    @ColorInt
    var unEnableContentColor: Int? = null
    var checkContentGravity: Int = Gravity.LEFT
    var isChecked: Boolean = false
    var isEnable: Boolean = true
    var checkDrawable: Drawable? = null
    var checkedImageDrawable: Drawable? = null
    var unCheckedImageDrawable: Drawable? = null
    // Gravity.LEFT (3) to Gravity.RIGHT (5)
    @IntRange(from = 3, to = 5)
    var checkDrawableGravity: Int = Gravity.LEFT
    var checkDrawableBounds: MICBounds? = null
    @Px
    var checkDrawablePadding: Int = 0
    override var layoutParams: MICLayoutParams = MICLayoutParams()
    /**
     * The choose adapter calls this after each touch release on a row, passing the row's new
     * checked state and its layout position.
     */
    var onCheckedChangeListener: MICBaseChooseAdapter.OnCheckedChangeListener? = null
}
