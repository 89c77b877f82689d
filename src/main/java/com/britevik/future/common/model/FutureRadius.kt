/*
 * Per-corner radii in pixels, each 0 unless set, so a default instance has no rounding.
 */
package com.britevik.future.common.model

import androidx.annotation.Px

data class FutureRadius(

    @Px
    var topLeftRadius: Float = 0f,

    @Px
    var topRightRadius: Float = 0f,

    @Px
    var bottomLeftRadius: Float = 0f,

    @Px
    var bottomRightRadius: Float = 0f
)
