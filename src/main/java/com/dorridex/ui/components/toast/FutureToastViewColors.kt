/*
 * Groups a toast's background, text and icon colors as packed color ints.
 */
package com.dorridex.ui.components.toast

import androidx.annotation.ColorInt

data class FutureToastViewColors(
    @ColorInt val backgroundColor: Int,
    @ColorInt val textColor: Int,
    @ColorInt val iconColor: Int,
)
