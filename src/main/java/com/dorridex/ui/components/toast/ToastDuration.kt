/*
 * Maps each duration choice to milliseconds: the presets give 2000 and 3500, and Custom passes its
 * own value through unchanged.
 */
package com.dorridex.ui.components.toast

sealed class ToastDuration {
    object ShortDuration : ToastDuration()
    object LongDuration : ToastDuration()
    data class Custom(val millis: Long) : ToastDuration()

    fun toMillis(): Long = when (this) {
        ShortDuration -> SHORT_MILLIS
        LongDuration -> LONG_MILLIS
        is Custom -> millis
    }

    companion object {
        const val SHORT_MILLIS = 2000L
        const val LONG_MILLIS = 3500L
    }
}
