package com.britevik.future.tips.model

import androidx.annotation.Px

/**
 * How far a sign is moved in from the top and from the end of its host, in pixels.
 */
data class SignMoveSize(
    @Px var top: Int = 0,
    @Px var right: Int = 0
)
