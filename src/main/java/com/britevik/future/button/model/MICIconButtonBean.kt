package com.britevik.future.button.model

import android.graphics.drawable.Drawable

import androidx.annotation.Px

/**
 * MICIconButtonBean @ ICON Button.
 */
@Deprecated("")
data class MICIconButtonBean(
    var textColor: Int = -0xaaaaab,
    @Px var textSize: Int = 0,
    var textContent: String?,
    var httpIconSrc: String?,
    var drawableIconSrc: Drawable?,
    var resourceIconSrc: Int? = -2,
)
