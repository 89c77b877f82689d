package com.britevik.future.common.model.global

import android.graphics.Typeface
import androidx.annotation.Px
import com.britevik.future.common.R
import com.britevik.future.common.utils.AppContextUtils

data class FutureGlobalText @JvmOverloads constructor(
    var typeface: Typeface? = null,
    @Px
    var initialTitleTextSize: Int = AppContextUtils.context.resources.getDimensionPixelSize(R.dimen.k2),
    @Px
    var initialTitleTextSize2: Int = AppContextUtils.context.resources.getDimensionPixelSize(R.dimen.l2),
    @Px
    var initialMainTextSize: Int = AppContextUtils.context.resources.getDimensionPixelSize(R.dimen.g2),
    @Px
    var initialMainTextSize2: Int = AppContextUtils.context.resources.getDimensionPixelSize(R.dimen.h2),
    @Px
    var initialLabelTextSize: Int = AppContextUtils.context.resources.getDimensionPixelSize(R.dimen.e2),
    @Px
    var initialLabelTextSize2: Int = AppContextUtils.context.resources.getDimensionPixelSize(R.dimen.f2)
)
