/*
 * Holds a typeface and six pixel text sizes. Each size left out by the caller defaults to a
 * dimension resource read through the context from AppContextUtils, so that context must be
 * available when an instance is built.
 */
package com.britevik.future.common.model.global

import android.graphics.Typeface
import androidx.annotation.Px
import com.britevik.future.common.R
import com.britevik.future.common.utils.AppContextUtils

data class FutureGlobalText @JvmOverloads constructor(
    var typeface: Typeface? = null,
    @Px
    var initialTitleTextSize: Float = AppContextUtils.getContext().resources.getDimension(R.dimen.k2),
    @Px
    var initialTitleTextSize2: Float = AppContextUtils.getContext().resources.getDimension(R.dimen.l2),
    @Px
    var initialMainTextSize: Float = AppContextUtils.getContext().resources.getDimension(R.dimen.g2),
    @Px
    var initialMainTextSize2: Float = AppContextUtils.getContext().resources.getDimension(R.dimen.h2),
    @Px
    var initialLabelTextSize: Float = AppContextUtils.getContext().resources.getDimension(R.dimen.e2),
    @Px
    var initialLabelTextSize2: Float = AppContextUtils.getContext().resources.getDimension(R.dimen.f2)
)
