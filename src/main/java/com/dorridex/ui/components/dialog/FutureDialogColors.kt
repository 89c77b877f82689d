package com.dorridex.ui.components.dialog

import androidx.annotation.ColorInt

/**
 * Color configuration for the base Future dialog framework.
 *
 * Default colors:
 * - background: #FFFFFFFF
 * - border: #00000000 (transparent)
 * - divider: #FFE6E6E6
 * - scrim: #59000000
 * - title/message/button text: #FF222222
 * - confirm button text: #FFE64545
 */
data class FutureDialogColors(
    @ColorInt val background: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val border: Int = 0x00000000,
    @ColorInt val divider: Int = 0xFFE6E6E6.toInt(),
    @ColorInt val scrim: Int = 0x59000000,
    @ColorInt val titleText: Int = 0xFF222222.toInt(),
    @ColorInt val messageText: Int = 0xFF222222.toInt(),
    @ColorInt val confirmText: Int = 0xFFE64545.toInt(),
    @ColorInt val cancelText: Int = 0xFF222222.toInt()
) {
    companion object {
        val default: FutureDialogColors = FutureDialogColors()
    }

    /**
     * Computes the scrim color for dimming.
     *
     * Notes:
     * - When [scrimAlpha] is null, returns [scrim] unchanged.
     * - When [scrimAlpha] is provided, it is clamped to [0f, 1f]: 0f => no dimming (transparent), 1f => fully opaque.
     */
    @ColorInt
    fun withScrimAlpha(scrimAlpha: Float?): Int {
        if (scrimAlpha == null) return scrim
        // Example: 0.35f gives 0.35 × 255 = 89.25, truncated to 89 (0x59), the default scrim
        // alpha.
        val a = (scrimAlpha.coerceIn(0f, 1f) * 255f).toInt() and 0xFF
        // The new alpha replaces the top byte; the scrim's RGB is kept.
        return (a shl 24) or (scrim and 0x00FFFFFF)
    }
}
