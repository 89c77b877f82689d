/*
 * Holds fixed size, text, timing and scale values for the dialog chrome, and colors() returns
 * FutureDialogColors.default.
 */
package com.dorridex.ui.components.dialog

object ModernDialogChrome {
    const val cornerRadius: Float = 10.0f
    const val buttonCornerRadius: Float = 8.0f
    /**
     * FutureDialog reads this as dp and scales it by display density; at density 3 it becomes 48
     * px for the IME safety gap.
     */
    const val contentPadding: Float = 16.0f
    const val dialogWidth: Float = 270.0f
    const val titleTopPadding: Float = 24.0f
    const val titleTextSize: Float = 15.0f
    const val horizontalPadding: Float = 20.0f
    const val messageTextSize: Float = 15.0f
    const val titleMessageSpacing: Float = 10.0f
    const val buttonHeight: Float = 50.0f
    const val animationDurationMs: Int = 220
    const val enterScale: Float = 0.92f
    const val exitScale: Float = 0.92f
    const val buttonTextSize: Float = 16.0f
    const val customContentHorizontalPadding: Float = 16.0f
    const val customContentTopPadding: Float = 16.0f
    const val bottomPadding: Float = 24.0f

    fun colors(): FutureDialogColors = FutureDialogColors.default
}
